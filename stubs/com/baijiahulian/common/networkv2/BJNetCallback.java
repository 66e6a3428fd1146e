/* Replacement for the helper library's HTTP client (com.baijiahulian.common.networkv2), which no
 * registry serves: written from its callers, it hands on to OkHttp. */
package com.baijiahulian.common.networkv2;

/**
 * onResponse gets every HTTP answer, successful or not; onFailure a call that got none.
 */
public abstract class BJNetCallback {

    public abstract void onFailure(HttpException e);

    public abstract void onResponse(BJResponse response);
}
