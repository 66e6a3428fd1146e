/* Replacement for the helper library's HTTP client (com.baijiahulian.common.networkv2), which no
 * registry serves: written from its callers, it hands on to OkHttp. */
package com.baijiahulian.common.networkv2;

import java.io.IOException;

import okhttp3.Response;

public class BJResponse {
    final Response mResponse;
    private String mResponseString;

    BJResponse(Response response) {
        mResponse = response;
    }

    /**
     * true for an HTTP status in 200..299.
     */
    public boolean isSuccessful() {
        return mResponse.isSuccessful();
    }

    public int code() {
        return mResponse.code();
    }

    public String message() {
        return mResponse.message();
    }

    /**
     * The body as text; it is read once, so later calls return the same text.
     */
    public String getResponseString() throws IOException {
        if (mResponseString == null) {
            mResponseString = mResponse.body().string();
        }
        return mResponseString;
    }
}
