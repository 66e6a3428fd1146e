/*
 * Handles WeChat callbacks through ShareSDK's handler activity. A shown message carrying an
 * app-extend object toasts its extInfo, and a get-message request launches this app's launcher
 * entry.
 */
package com.ixtavan.live.wxapi;

import android.content.Intent;
import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

import com.baijiayun.livecore.utils.ToastCompat;

public class WXEntryActivity extends WechatHandlerActivity {

    @Override
    public void onShowMessageFromWXReq(WXMediaMessage wxMediaMessage) {
        // Null messages and other media types are ignored without feedback.
        if (wxMediaMessage != null && wxMediaMessage.mediaObject != null
                && (wxMediaMessage.mediaObject instanceof WXAppExtendObject)) {
            WXAppExtendObject appStoreObj = (WXAppExtendObject) wxMediaMessage.mediaObject;
            ToastCompat.showToast(this,appStoreObj.extInfo,Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onGetMessageFromWXReq(WXMediaMessage wxMediaMessage) {
        // Resolves the launcher intent for this app's own package and starts it.
        Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        startActivity(launchIntent);
    }
}
