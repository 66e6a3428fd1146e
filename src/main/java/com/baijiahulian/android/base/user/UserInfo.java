/*
 * Describes a logged-in user: a numeric id, a session token, and the extra settings stored by
 * setExtraInfo.
 */
package com.baijiahulian.android.base.user;

public interface UserInfo {
    long getUserId();

    void setToken(String token);

    String getToken();

    // 是否显示回放页面
    void setExtraInfo(boolean shouldShowPlayback, String customDomain, String mobile);

    boolean shouldShowPlayback();

    String getCustomDomain();

    String getMobile();
}
