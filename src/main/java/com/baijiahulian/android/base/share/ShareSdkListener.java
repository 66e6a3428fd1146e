/*
 * Turns ShareSDK's platform callbacks into ShareListener results. Each callback maps the SDK
 * platform back to a SharePlatform by name and reports an ErrorModel. On completion the code is 0;
 * on error it is 1012020002 with the throwable's message; on cancel it is 1012020009. Results are
 * delivered directly on the main thread, or posted to it from any other thread. With no listener
 * set, they are dropped.
 */
package com.baijiahulian.android.base.share;

import android.os.Handler;
import android.os.Looper;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;

public class ShareSdkListener implements PlatformActionListener {
    private ShareListener mListener;
    /**
     * Bound to the main looper when constructed, so posted results always run on the main thread
     * whatever thread created this object.
     */
    private Handler mMainHandler;

    public ShareSdkListener() {
        mMainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Share.shareByPlatform calls this before each SDK share; a null listener makes every callback
     * return early.
     */
    public void setListener(ShareListener listener) {
        mListener = listener;
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        if (mListener == null) {
            return;
        }
        final SharePlatform txPlatform = convertPlatform(platform);
        // On the main thread the listener is called synchronously rather than waiting for a post.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            mListener.onShareResult(txPlatform, ErrorModel.errorWithCode(0, ""));
        } else {
            // The listener is taken now, so clearing or replacing it before the Runnable runs does
            // not lose or misdirect this result.
            final ShareListener listener = mListener;
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onShareResult(txPlatform, ErrorModel.errorWithCode(0, ""));
                }
            });
        }
    }

    @Override
    public void onError(Platform platform, int i, final Throwable throwable) {
        if (mListener == null) {
            return;
        }
        final SharePlatform txPlatform = convertPlatform(platform);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // The message comes from the throwable and may be null.
            mListener.onShareResult(txPlatform, ErrorModel.errorWithCode(1012020002L, throwable.getMessage()));
        } else {
            final ShareListener listener = mListener;
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onShareResult(txPlatform, ErrorModel.errorWithCode(1012020002L, throwable.getMessage()));
                }
            });
        }

    }

    @Override
    public void onCancel(Platform platform, int i) {
        if (mListener == null) {
            return;
        }
        final SharePlatform txPlatform = convertPlatform(platform);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // A cancel reports code 1012020009 with an empty message.
            mListener.onShareResult(txPlatform, ErrorModel.errorWithCode(1012020009L, ""));
        } else {
            final ShareListener listener = mListener;
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onShareResult(txPlatform, ErrorModel.errorWithCode(1012020009L, ""));
                }
            });
        }
    }

    /**
     * 将sharesdk的platform转换为自定义的SharePlatform
     */
    private SharePlatform convertPlatform(Platform platform) {
        // Starts as UNKNOWN and is replaced on a name match; for example WechatMoments.NAME maps
        // to FRIEND_CIRCLE. COPY is never produced, because it does not go through ShareSDK.
        SharePlatform shareSdkPlatform = SharePlatform.UNKNOWN;

        if (Wechat.NAME.equals(platform.getName())) {
            shareSdkPlatform = SharePlatform.WECHAT;
        } else if (WechatMoments.NAME.equals(platform.getName())) {
            shareSdkPlatform = SharePlatform.FRIEND_CIRCLE;
        } else if (SinaWeibo.NAME.equals(platform.getName())) {
            shareSdkPlatform = SharePlatform.WEIBO;
        } else if (QQ.NAME.equals(platform.getName())) {
            shareSdkPlatform = SharePlatform.QQ;
        } else if (QZone.NAME.equals(platform.getName())) {
            shareSdkPlatform = SharePlatform.QZONE;
        } else if (ShortMessage.NAME.equals(platform.getName())) {
            shareSdkPlatform = SharePlatform.SMS;
        }

        return shareSdkPlatform;
    }
}
