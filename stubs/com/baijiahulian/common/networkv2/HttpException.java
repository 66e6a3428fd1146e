/* Replacement for the helper library's HTTP client (com.baijiahulian.common.networkv2), which no
 * registry serves: written from its callers, it hands on to OkHttp. */
package com.baijiahulian.common.networkv2;

public class HttpException extends Exception {
    /**
     * The code of a failure that got no HTTP answer, the base library's
     * NetworkConfig.CODE_REQUEST_Exception_Local.
     */
    private static final int CODE_LOCAL = -1;

    private final int mCode;
    private BJResponse mResponse;

    public HttpException(int code, String message) {
        super(message);
        mCode = code;
    }

    /**
     * A local failure (no connection, timeout, a bad body ...): code -1, no response.
     */
    public HttpException(Exception e) {
        super(e.getMessage(), e);
        mCode = CODE_LOCAL;
    }

    HttpException(BJResponse response) {
        this(response.code(), response.message());
        mResponse = response;
    }

    public int getCode() {
        return mCode;
    }

    /**
     * The HTTP answer that failed, or null when there was none.
     */
    public BJResponse getResponse() {
        return mResponse;
    }
}
