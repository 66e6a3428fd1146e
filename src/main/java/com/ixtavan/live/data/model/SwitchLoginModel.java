package com.ixtavan.live.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * 切换授权账号登录 model; same JSON keys as LoginModel.
 */
public class SwitchLoginModel {
    @SerializedName("auth_token")
    public String authToken;
    @SerializedName("private_domain")
    public String privateDomain;                            // 定制域名
    public String mobile;
    @SerializedName("show_playback_tab")
    public int showPlaybackTab;                             // 1: 显示回放tab
}
