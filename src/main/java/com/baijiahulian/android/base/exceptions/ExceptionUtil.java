package com.baijiahulian.android.base.exceptions;

import android.content.Context;

import com.baijiahulian.android.base.R;
import com.baijiahulian.common.networkv2.HttpException;

import java.io.IOException;
import java.net.SocketTimeoutException;

public class ExceptionUtil {

    /**
     * A tip for a local failure: no exception or an I/O one is the network, anything else (a body
     * that is not the expected JSON ...) the data.
     */
    public static String getTipWithException(Context context, Exception e) {
        Throwable cause = e;
        while (cause instanceof HttpException && cause.getCause() != null) {
            cause = cause.getCause();
        }
        if (cause instanceof SocketTimeoutException) {
            return context.getString(R.string.tx_tip_network_timeout);
        }
        if (cause == null || cause instanceof IOException) {
            return context.getString(R.string.tx_tip_network_error);
        }
        return context.getString(R.string.tx_tip_data_error);
    }
}
