/*
 * Carries share data for a course and converts it into the sharing library's ShareMessage.
 */
package com.ixtavan.live.data;

import com.baijiahulian.android.base.share.ShareMessage;
import com.google.gson.annotations.SerializedName;

/**
 * 课程分享
 */
public class Share {
    public String title;
    public String url;
    public String content;
    @SerializedName(value = "img", alternate = "hd_img") // 兼容两种返回字段名
    public String img;
    public boolean share_miniprogram;
    public String miniprogram_id;
    public String miniprogram_path;

    /**
     * Builds a fresh ShareMessage on each call and copies the fields one to one. img fills both
     * imageUrl and imagePath, and site and siteUrl get fixed constants rather than data from this
     * object.
     */
    public ShareMessage getShareMessage() {
        ShareMessage shareMessage = new ShareMessage();
        shareMessage.title = this.title;
        shareMessage.titleUrl = this.url;
        shareMessage.content = this.content;
        shareMessage.imageUrl = this.img;
        shareMessage.site = "http://www.live-site.example";
        shareMessage.siteUrl = "http://www.live-site.example";
        shareMessage.imagePath = this.img;
        shareMessage.shareMiniProgram = share_miniprogram;
        shareMessage.miniProgramId = miniprogram_id;
        shareMessage.miniProgramPath = miniprogram_path;
        return shareMessage;
    }
}
