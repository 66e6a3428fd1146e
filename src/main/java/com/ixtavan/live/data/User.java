/*
 * Stores the signed-in user's profile and token and exposes them through the UserInfo interface,
 * whose getters simply return the public fields.
 */
package com.ixtavan.live.data;

import com.baijiahulian.android.base.user.UserInfo;

/**
 * 用户model
 */
public class User implements UserInfo {
    public String mobile;
    public String productName;
    public int payType;
    public String contact;
    public String email;
    public String website;
    public String companyName;
    public String companyAddress;
    public String token;
    public int userLimit;
    public String avatar;
    public long userId;
    public boolean showPlayback;                    //是否展示回放 true 展示
    public String customDomain;                     //定制域名

    @Override
    public long getUserId() {
        return userId;
    }

    @Override
    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String getToken() {
        return this.token;
    }

    @Override
    public void setExtraInfo(boolean showPlayback, String customDomain, String mobile) {
        this.showPlayback = showPlayback;
        this.customDomain = customDomain;
        this.mobile = mobile;
    }

    @Override
    public boolean shouldShowPlayback() {
        return showPlayback;
    }

    @Override
    public String getCustomDomain() {
        return customDomain;
    }

    @Override
    public String getMobile() {
        return mobile;
    }
}
