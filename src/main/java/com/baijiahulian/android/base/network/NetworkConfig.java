/*
 * Result codes for the network layer: success, a local request failure, and a response stopped by
 * the error-code filter.
 */
package com.baijiahulian.android.base.network;

public class NetworkConfig {

    public static final int CODE_REQUEST_Success = 0;
    public static final int CODE_REQUEST_Exception_Local = -1;
    public static final int CODE_REQUEST_Response_interrupt = -17;
}
