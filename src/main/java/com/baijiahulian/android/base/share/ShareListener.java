package com.baijiahulian.android.base.share;

public interface ShareListener {

    /**
     * errorModel.code is 0 for a share that went through.
     */
    void onShareResult(SharePlatform platform, ErrorModel errorModel);
}
