package com.baijiahulian.android.base.exceptions;

import com.baijiahulian.android.base.network.NetworkConfig;
import com.baijiahulian.common.networkv2.HttpException;

/**
 * A failed API call: a server code with its message, an HTTP failure, or a local exception
 * (code -1, which keeps the exception it came from).
 */
public class NetworkException extends Exception {
    private final int mCode;
    private final Exception mOriginException;

    public NetworkException(int code, String msg) {
        super(msg);
        mCode = code;
        mOriginException = null;
    }

    public NetworkException(HttpException e) {
        super(e.getMessage(), e);
        mCode = e.getCode();
        mOriginException = e;
    }

    public NetworkException(Exception e) {
        super(e.getMessage(), e);
        mCode = NetworkConfig.CODE_REQUEST_Exception_Local;
        mOriginException = e;
    }

    public int getCode() {
        return mCode;
    }

    /**
     * The exception this one was made from, or null.
     */
    public Exception getOriginException() {
        return mOriginException;
    }
}
