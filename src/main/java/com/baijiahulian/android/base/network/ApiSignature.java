package com.baijiahulian.android.base.network;

import java.util.Map;

/**
 * Signs the API calls of NetworkManager.
 */
public interface ApiSignature {

    /**
     * Adds the parameters every call carries.
     */
    void insertApiCommonParams(Map<String, String> params);

    /**
     * Returns the signature of a call to path with these parameters.
     */
    String signatureApi(String path, Map<String, String> params);
}
