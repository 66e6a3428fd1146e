/* Replacement for the helper library's HTTP client (com.baijiahulian.common.networkv2), which no
 * registry serves: written from its callers, it hands on to OkHttp. */
package com.baijiahulian.common.networkv2;

/**
 * onProgress reports the bytes sent of a request body (uploads) or received (downloads).
 */
public abstract class BJProgressCallback extends BJNetCallback {

    public abstract void onProgress(long progress, long total);
}
