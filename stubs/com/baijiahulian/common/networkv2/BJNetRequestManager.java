/* Replacement for the helper library's HTTP client (com.baijiahulian.common.networkv2), which no
 * registry serves: written from its callers, it hands on to OkHttp. */
package com.baijiahulian.common.networkv2;

import java.io.File;
import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Makes the calls of one client. A call runs when executeAsync gives it its tag.
 */
public class BJNetRequestManager {

    public enum HttpMethod {
        GET, POST
    }

    private final OkHttpClient mClient;

    public BJNetRequestManager(BJNetworkClient client) {
        mClient = client.mOkHttpClient;
    }

    public BJNetCall newGetCall(String url, Map<String, String> headers) {
        return new BJNetCall(mClient, newRequest(url, headers).get().build(), null);
    }

    public BJNetCall newPostCall(String url, BJRequestBody body) {
        return newPostCall(url, body, null);
    }

    public BJNetCall newPostCall(String url, BJRequestBody body, Map<String, String> headers) {
        return new BJNetCall(mClient, newRequest(url, headers).post(body.mRequestBody).build(), null);
    }

    /**
     * The response body goes to file; see BJDownloadCallback.
     */
    public BJNetCall newDownloadCall(String url, File file) {
        return new BJNetCall(mClient, newRequest(url, null).get().build(), file);
    }

    /**
     * Cancels the queued and running calls started with this tag. Their callbacks are not called.
     */
    public void cancelCalls(Object tag) {
        if (tag == null) {
            return;
        }
        for (Call call : mClient.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : mClient.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    private static Request.Builder newRequest(String url, Map<String, String> headers) {
        Request.Builder builder = new Request.Builder().url(url);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
        }
        return builder;
    }
}
