/*
 * Lists the share targets, each paired with the string and drawable resources that ShareAdapter
 * shows for it.
 */
package com.baijiahulian.android.base.share;

import com.baijiahulian.android.base.R;

public enum SharePlatform {
    WECHAT(R.string.tx_wechat, R.drawable.tx_ic_share_wechat), //微信
    FRIEND_CIRCLE(R.string.tx_friend_circle, R.drawable.tx_ic_share_friend_circle), //微信朋友圈
    WEIBO(R.string.tx_sina, R.drawable.tx_ic_share_sina), //新浪
    QQ(R.string.tx_qq, R.drawable.tx_ic_share_qq), //qq
    QZONE(R.string.tx_qzone, R.drawable.tx_ic_share_qzone), //qq空间
    SMS(R.string.tx_sms, R.drawable.tx_ic_share_sms), //短信分享
    COPY(R.string.tx_copy_link, R.drawable.tx_ic_share_copy_link), //复制链接
    /**
     * Has no resources (both ids are 0). convertPlatform returns it for ShareSDK platforms it does
     * not recognise, and Share.share sends nothing for it.
     */
    UNKNOWN(0, 0);

    private int mPlatformNameId;
    private int mPlatformIconId;

    SharePlatform(int nameId, int iconId) {
        mPlatformNameId = nameId;
        mPlatformIconId = iconId;
    }

    public int getNameId() {
        return mPlatformNameId;
    }

    public int getIconId() {
        return mPlatformIconId;
    }
}
