/*
 * Implements the account state on top of the shared CacheManager and a SubscribeObject that holds
 * the current UserAccountState. The logged-in user is also stored in the cache under
 * LAST_LOGIN_USER, so initialize can restore it on the next start and logout can clear it. Until a
 * user is restored or logged in, the current user is the UnknownUser sentinel, and isLogin
 * compares against it by identity.
 */
package com.baijiahulian.android.base.user;

import android.content.Context;

import com.baijiahulian.android.base.cache.CacheManager;
import com.baijiahulian.android.base.share.ShareManager;
import com.baijiahulian.android.base.utils.SubscribeObject;

import rx.Observable;

/* * *************************************************************************************************
  * 用户登录状态管理
  * **************************************************************************************************
 */
public class UserAccountImpl extends UserAccount {
    public static final String LAST_LOGIN_USER = "LAST_LOGIN_USER_ACCOUNT";

    public static final String PARTNER_LIST = "PARTNER_LIST";
    public static final String SELECTED_PARTNER_POSITION = "SELECTED_PARTNER_POSITION";

    /**
     * Starts at INIT, but subscribers get only the states set after they subscribe, so INIT itself
     * is never emitted to them.
     */
    private SubscribeObject<UserAccountState> mStateSubscribeObject = new SubscribeObject<>(UserAccountState.INIT);
    private UserInfo mCurrentUserInfo;
    private volatile CacheManager mCacheManager;

    /**
     * Sentinel meaning nobody is logged in: it has the fixed id -9999, null domain and mobile, and
     * it ignores any extra info passed to it.
     */
    private static final UserInfo UnknownUser = new UserInfo() {
        private String token = "";

        @Override
        public long getUserId() {
            return -9999;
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
        public void setExtraInfo(boolean shouldShowPlayback, String customDomain, String mobile) {

        }

        @Override
        public boolean shouldShowPlayback() {
            return false;
        }

        @Override
        public String getCustomDomain() {
            return null;
        }

        @Override
        public String getMobile() {
            return null;
        }

        @Override
        public String toString() {
            return "UnKnown User " + getUserId();
        }

        @Override
        public boolean equals(Object obj) {
            return getUserId() == ((UserInfo) obj).getUserId();
        }
    };

    protected UserAccountImpl() {
        super();
        mCurrentUserInfo = UnknownUser;
    }

    @Override
    public void initialize(Context context, Class<? extends UserInfo> clz) {
        // Configures the shared cache, with the app's package name as its directory, before
        // reading from it; loginWithUserInfo and logout later write to this same cache.
        CacheManager.getInstance().initialize(context);
        CacheManager.getInstance().setCacheDir(context.getPackageName());

        UserInfo userInfo = CacheManager.getInstance().getModel(LAST_LOGIN_USER, clz);

        // When nothing is cached, the user stays UnknownUser and no state is published.
        if (userInfo != null) {
            mCurrentUserInfo = userInfo;
            mStateSubscribeObject.setParameter(UserAccountState.LOGIN);
        }
    }

    @Override
    public void loginWithUserInfo(UserInfo userInfo) {
        // Writes the cache first, then swaps the user and only then publishes LOGIN, so a
        // subscriber reacting to LOGIN already gets the new user from getCurrentUser.
        CacheManager.getInstance().putModel(LAST_LOGIN_USER, userInfo);
        mCurrentUserInfo = userInfo;
        mStateSubscribeObject.setParameter(UserAccountState.LOGIN);
    }

    @Override
    public void logout(int code, String message) {
        mCurrentUserInfo = UnknownUser;
        CacheManager.getInstance().remove(LAST_LOGIN_USER);
        CacheManager.getInstance().remove(PARTNER_LIST);
        CacheManager.getInstance().remove(SELECTED_PARTNER_POSITION);

        // The shared LOGOUT constant carries the caller's code and message; for example,
        // logout(401, "expired") publishes LOGOUT with code 401 and reason expired.
        UserAccountState userAccountState = UserAccountState.LOGOUT;
        userAccountState.setCode(code);
        userAccountState.setReason(message);
        mStateSubscribeObject.setParameter(userAccountState);
    }

    @Override
    public Observable<UserAccountState> subscribeUserAccount() {
        return mStateSubscribeObject.newObservableOfParameterChanged();
    }

    @Override
    public UserInfo getCurrentUser() {
        return mCurrentUserInfo;
    }

    @Override
    public boolean isLogin() {
        return mCurrentUserInfo != UnknownUser;
    }

    @Override
    public CacheManager getCacheManager() {
        // Stores CacheManager.getInstance() on the first call, and the volatile field lets other
        // threads see the stored value.
        if (mCacheManager == null) {
            mCacheManager = CacheManager.getInstance();
        }
        return mCacheManager;
    }

    @Override
    public ShareManager getShareManager() {
        return null;
    }
}
