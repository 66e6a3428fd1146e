/*
 * Single entry into ShareSDK for sharing a ShareMessage to one SharePlatform. getInstance builds
 * one instance from the application context and initialises the SDK. share then sends COPY to the
 * clipboard and reports at once. Every other platform is mapped to a ShareSDK platform name, its
 * ShareParams are filled, and the shared ShareSdkListener is pointed at the caller's listener
 * before the SDK share runs. Since all shares use that one ShareSdkListener, each call replaces
 * the listener that receives SDK callbacks.
 */
package com.baijiahulian.android.base.share;

import android.content.Context;
import android.text.ClipboardManager;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class Share {
    private static Share mInstance;

    /**
     * Double-checked creation: only the first caller's context is used, and later contexts are
     * ignored.
     */
    public static Share getInstance(Context context) {
        if (mInstance == null) {
            synchronized (Share.class) {
                if (mInstance == null) {
                    // Keeps the application context, so the singleton does not hold on to the
                    // activity that first asked for it.
                    mInstance = new Share(context.getApplicationContext());
                }
            }
        }
        return mInstance;
    }

    private Context mContext;
    /**
     * Created once and reused for every platform share; shareByPlatform swaps in the caller's
     * ShareListener each time.
     */
    private ShareSdkListener mListener;

    private Share(Context context) {
        mContext = context;
        mListener = new ShareSdkListener();
        // Initialised here, once, before any ShareSDK.getPlatform call in shareByPlatform.
        ShareSDK.initSDK(context);
    }

    public void share(SharePlatform platform, ShareMessage message, ShareListener listener) {
        String platformName = getSharePlatformName(platform);
        switch (platform) {
            case SMS:
                // 短信分享不带图片
                message.imageUrl = null;
                break;
            case COPY:
                // COPY never reaches ShareSDK; getSharePlatformName has no case for it and would
                // return an empty name.
                copyShareUrl(message, listener);
                return;
        }

        // For UNKNOWN the name is empty, so shareByPlatform returns without sharing or calling the
        // listener.
        shareByPlatform(platformName, message, listener);
    }

    private String getSharePlatformName(SharePlatform platform) {
        // Stays empty for COPY and UNKNOWN, which callers treat as "nothing to share".
        String name = "";
        switch (platform) {
            case QQ:
                name = QQ.NAME;
                break;
            case QZONE:
                name = QZone.NAME;
                break;
            case WECHAT:
                name = Wechat.NAME;
                break;
            case FRIEND_CIRCLE:
                name = WechatMoments.NAME;
                break;
            case WEIBO:
                name = SinaWeibo.NAME;
                break;
            case SMS:
                name = ShortMessage.NAME;
                break;
        }
        return name;
    }

    private void shareByPlatform(String platformName, ShareMessage message, ShareListener listener) {
        // An empty name ends the share silently; the listener is never told.
        if (TextUtils.isEmpty(platformName)) {
            return;
        }
        Platform.ShareParams sp = new Platform.ShareParams();
        Platform plat = ShareSDK.getPlatform(platformName);
        setShareData(platformName, sp, message);
        // The listener must be set before plat.share so the SDK callbacks for this share reach
        // this caller.
        mListener.setListener(listener);
        plat.setPlatformActionListener(mListener);
        plat.share(sp);
    }

    private void copyShareUrl(ShareMessage message, ShareListener listener) {
        ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copies titleUrl, not siteUrl, and reports success with code 0 and an empty message, the
        // same result ShareSdkListener gives on completion.
        cm.setText(message.titleUrl);
        listener.onShareResult(SharePlatform.COPY, ErrorModel.errorWithCode(0, ""));
    }

    private void setShareData(String platformName, Platform.ShareParams shareParams, ShareMessage message) {
        // 设置通用的分享内容
        shareParams.setTitle(message.title);
        shareParams.setText(message.content);
        shareParams.setTitleUrl(message.titleUrl);
        shareParams.setSite(message.site);
        shareParams.setSiteUrl(message.siteUrl);

        // 设置特有的分享内容
        if (TextUtils.isEmpty(message.imageUrl) || TextUtils.isEmpty(message.titleUrl)) {
            shareParams.setShareType(Platform.SHARE_TEXT);
        }
        else {
            shareParams.setImageUrl(message.imageUrl);
            shareParams.setUrl(message.titleUrl);
            shareParams.setShareType(Platform.SHARE_WEBPAGE);
        }
    }
}
