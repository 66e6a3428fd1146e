package com.ixtavan.live;

import android.text.TextUtils;

import com.ixtavan.live.activity.LoginActivity;
import com.ixtavan.live.data.User;
import com.ixtavan.live.network.LiveApiSignature;
import com.ixtavan.live.upgrade.UpgradeManager;
import com.ixtavan.live.utils.DeployUtil;
import com.ixtavan.live.utils.JsonUtils;
import com.baijiahulian.android.base.SimpleBaseApplication;
import com.baijiahulian.android.base.activity.BaseActivity;
import com.baijiahulian.android.base.cache.CacheManager;
import com.baijiahulian.android.base.network.NetworkManager;
import com.baijiahulian.android.base.share.ShareManager;
import com.baijiahulian.android.base.user.UserAccount;
import com.baijiahulian.android.base.user.UserInfo;
import com.baijiahulian.android.base.utils.DeployManager;
import com.baijiahulian.android.base.utils.RxUtils;
import com.baijiahulian.android.base.utils.TipUtil;
import com.baijiayun.BJYPlayerSDK;
import com.baijiayun.livecore.LiveSDK;
import com.google.gson.GsonBuilder;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class LiveApplication extends SimpleBaseApplication {

    private static Subscription sLogoutSubscription;

    /**
     * System property with the base URL of the API server to use instead of the deploy hosts, e.g.
     * a server on this machine. Every request of the network client goes there, keeping its path.
     */
    public static final String SERVER_PROPERTY = "live.server";

    @Override
    protected void initCommonParams() {
        JsonUtils.initGson(new GsonBuilder());
        CacheManager cacheManager = CacheManager.getInstance();
        cacheManager.initialize(this);
        // The login screen saves these, then ends the process so that this start applies them.
        String deploy = cacheManager.getString("DEPLOY");
        if (!TextUtils.isEmpty(deploy)) {
            DeployManager.getInstance().setMode(DeployManager.DeployMode.parse(deploy));
        }
        if (!TextUtils.isEmpty(cacheManager.getString("SUFFIX"))) {
            LiveSDK.customEnvironmentSuffix = cacheManager.getString("SUFFIX");
        }
        if (!TextUtils.isEmpty(cacheManager.getString("INFIX"))) {
            LiveSDK.customEnvironmentInfix = cacheManager.getString("INFIX");
        }
        if (!TextUtils.isEmpty(cacheManager.getString("APIPREFIX"))) {
            LiveSDK.customAPIPrefix = cacheManager.getString("APIPREFIX");
        }
    }

    @Override
    public void initUserAccount(UserAccount userAccount) {
        userAccount.initialize(this, User.class);
        // A logout, asked for or forced by the server, leaves the current screen for the login
        // screen; a forced one tells why. One listener a process: a later Application replaces it.
        RxUtils.unsubscribe(sLogoutSubscription);
        sLogoutSubscription = userAccount.subscribeUserAccount()
                .filter(state -> state == UserAccount.UserAccountState.LOGOUT)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(state -> {
                    BaseActivity current = getCurrentActivity();
                    if (state.getCode() == UserAccount.CODE_USER_LOGOUT) {
                        LoginActivity.launch(this);
                    } else {
                        LoginActivity.launchWithDialog(this, state.getReason());
                    }
                    if (current != null && !(current instanceof LoginActivity)) {
                        current.finish();
                    }
                });
        if (userAccount.isLogin()) {
            UserInfo user = userAccount.getCurrentUser();
            BJYPlayerSDK.CUSTOM_DOMAIN = LiveSDK.customEnvironmentPrefix = user.getCustomDomain();
            AppConstants.mobile = user.getMobile();
            AppConstants.showPlaybackTab = AppConstants.lastShowPlaybackTab = user.shouldShowPlayback();
        }
    }

    @Override
    public void initNetworkManager(NetworkManager networkManager) {
        // A token that the server no longer accepts ends the session.
        networkManager.initialize(this, DeployUtil.getDeployEndPoint(), new LiveApiSignature(), (code, message) -> {
            if (code != AppConstants.CODE_TOKEN_INVALID || !UserAccount.getInstance().isLogin()) {
                return false;
            }
            UserAccount.getInstance().logout(code, message);
            return true;
        });
        Interceptor redirect = serverRedirect();
        if (redirect != null) {
            networkManager.addInterceptor(redirect);
        }
    }

    /**
     * Sends each request to the server of the live.server setting, keeping its path; null when
     * the setting is absent.
     */
    public static Interceptor serverRedirect() {
        final String server = System.getProperty(SERVER_PROPERTY);
        if (TextUtils.isEmpty(server)) {
            return null;
        }
        final HttpUrl target = HttpUrl.parse(server);
        return chain -> {
            Request request = chain.request();
            HttpUrl url = request.url().newBuilder()
                    .scheme(target.scheme()).host(target.host()).port(target.port()).build();
            return chain.proceed(request.newBuilder().url(url).build());
        };
    }

    @Override
    public void initShare(ShareManager shareManager) {
    }

    @Override
    public void initOthers() {
        TipUtil.initialize(this);
        UpgradeManager.getInstance().initialize(this);
    }
}
