/*
 * Static entry point that ShareFragment uses to start a share. It fetches the Share singleton for
 * the given context and passes the platform, message and listener through unchanged.
 */
package com.baijiahulian.android.base.share;

import android.content.Context;

public class ShareTXSharePreProcessor {
    private static final String SHARE_CHANNEL_TRAINEE = "sj_qqhy_fx_act";
    private static final String SHARE_CHANNEL_WECHAT = "sj_wxhy_fx_act";
    private static final String SHARE_CHANNEL_WEIBO = "sj_sinawb_fx_act";
    private static final String SHARE_CHANNEL_QQ = "sj_qqhy_fx_act";
    private static final String SHARE_CHANNEL_QZONE = "sj_qqkj_fx_act";
    private static final String SHARE_CHANNEL_FRIEND_CIRCLE = "sj_wxpyq_fx_act";
    private static final String SHARE_CHANNEL_SMS = "sj_sjdx_fx_act";

    /**
     * The first call also initialises ShareSDK. For SMS, Share.share sets the caller's
     * message.imageUrl to null, so the passed ShareMessage is changed.
     */
    public static void share(Context context, SharePlatform platform, ShareMessage message, ShareListener listener) {
        Share.getInstance(context).share(platform, message, listener);
    }
}
