/*
 * Keeps one process-wide account object that tracks who is logged in and publishes changes to the
 * login state. getInstance builds it lazily as a UserAccountImpl using double-checked locking, and
 * the volatile field lets other threads see the fully built object. Callers run initialize to
 * restore a cached user. After that, loginWithUserInfo and logout change the current user, and
 * subscribeUserAccount reports each change as a UserAccountState.
 */
package com.baijiahulian.android.base.user;

import android.content.Context;

import com.baijiahulian.android.base.cache.CacheManager;
import com.baijiahulian.android.base.share.ShareManager;

import rx.Observable;

/* * *************************************************************************************************
   * 用户登录状态管理
   * **************************************************************************************************
  */
public abstract class UserAccount {

    private volatile static UserAccount sUserAccount = null;

    protected UserAccount() {
    }

    public static UserAccount getInstance() {
        if (sUserAccount == null) {
            synchronized (UserAccount.class) {
                if (sUserAccount == null) {
                    sUserAccount = new UserAccountImpl();
                }
            }
        }
        return sUserAccount;
    }

    public static final int CODE_USER_LOGOUT = -2;
    public static final String CUSTOM_DOMAIN = "custom_domain";

    /**
     * initialize UserInfo, restoring the last logged-in user from the cache
     */
    public abstract void initialize(Context context, Class<? extends UserInfo> clz);

    public abstract void loginWithUserInfo(UserInfo userInfo);

    /**
     * Uses CODE_USER_LOGOUT (-2) as the code, and TipUtil.showErrorWithBeLogout treats that code
     * as a plain logout and shows no error for it.
     */
    public void logout() {
        logout(CODE_USER_LOGOUT, "logout");
    }

    public abstract void logout(int code, String message);

    public abstract Observable<UserAccountState> subscribeUserAccount();

    public abstract UserInfo getCurrentUser();

    public abstract boolean isLogin();

    public abstract CacheManager getCacheManager();

    public abstract ShareManager getShareManager();

    public enum UserAccountState {
        INIT(-1, "init"), LOGIN(0, "login"), LOGOUT(UserAccount.CODE_USER_LOGOUT, "logout");

        private int code;
        private String reason;

        UserAccountState(int code, String reason) {
            this.code = code;
            this.reason = reason;
        }

        public int getCode() {
            return code;
        }

        public String getReason() {
            return reason;
        }

        /**
         * These setters change the shared enum constant itself, so every later reader of that
         * constant sees a code or reason set here until it is set again.
         */
        public void setCode(int code) {
            this.code = code;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }
    }
}
