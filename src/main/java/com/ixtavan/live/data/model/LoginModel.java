/*
 * Holds a login response: the auth token, flags sent as ints, the environment, the custom domain,
 * the mobile number and a nested PartnerInfo.
 */
package com.ixtavan.live.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * 登录信息 model
 */
public class LoginModel {
    @SerializedName("auth_token")
    public String authToken;
    /**
     * Sent as an int flag rather than a boolean, like show_playback_tab below.
     */
    @SerializedName("has_user_info")
    public int hasUserInfo;
    @SerializedName("partner_info")
    public PartnerInfo partnerInfo;
    public String env;
    @SerializedName("show_playback_tab")
    public int showPlaybackTab;                             // 是否显示播放回放
    @SerializedName("private_domain")
    public String customDomain;                             // 定制域名
    public String mobile;                                 // 手机号

    /**
     * Partner account details: user limit, contact name, charge type, avatar and partner name.
     */
    public static class PartnerInfo {
        @SerializedName("user_limit")
        public int userLimit;
        @SerializedName("contact_name")
        public String contactName;
        @SerializedName("live_charge_type")
        public int liveChargeType;
        public String avatar;
        @SerializedName("partner_name")
        public String partnerName;
    }
}
