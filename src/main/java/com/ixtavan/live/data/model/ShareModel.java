/*
 * Holds one share payload per social platform and picks the one that matches a requested platform.
 */
package com.ixtavan.live.data.model;

import com.ixtavan.live.data.Share;
import com.baijiahulian.android.base.share.ShareMessage;
import com.baijiahulian.android.base.share.SharePlatform;

public class ShareModel {

    public Share share_weixin;
    public Share share_pyq;
    public Share share_qq;
    public Share share_qqzone;
    public Share share_link;
    public Share share_weibo;
    public Share share_sms;

    /**
     * Each platform constant maps to one field, and that payload's message is returned; for
     * example COPY reads share_link and FRIEND_CIRCLE reads share_pyq. UNKNOWN and any other
     * constant get a new empty ShareMessage. The chosen field must be set, because getShareMessage
     * is called on it directly.
     */
    public ShareMessage getShareMessageByPlatform(SharePlatform sharePlatform) {
        switch (sharePlatform) {
            case QQ:
                return share_qq.getShareMessage();
            case WECHAT:
                return share_weixin.getShareMessage();
            case WEIBO:
                return share_weibo.getShareMessage();
            case FRIEND_CIRCLE:
                return share_pyq.getShareMessage();
            case QZONE:
                return share_qqzone.getShareMessage();
            case SMS:
                return share_sms.getShareMessage();
            case COPY:
                return share_link.getShareMessage();
            case UNKNOWN:
                return new ShareMessage();
            default:
                return new ShareMessage();
        }
    }

}
