package com.ixtavan.live;

import com.baijiahulian.android.base.exceptions.NetworkException;
import com.baijiahulian.android.base.network.NetworkManager;
import com.baijiahulian.android.base.user.UserAccount;
import com.ixtavan.live.data.User;
import com.ixtavan.live.data.model.LoginModel;
import com.ixtavan.live.data.source.CourseRepository;
import com.ixtavan.live.network.WebServer;

import org.robolectric.RuntimeEnvironment;

import java.util.function.Consumer;

import server.ApiServer;

/**
 * Logs in as the company user of the server's data (partner 1001) the way the SMS login does, and
 * undoes what that and the company screens leave in the process.
 */
public final class CompanyLogin {

    public static final String MOBILE = "13800000001";

    public static void login(ApiServer server) throws InterruptedException {
        WebServer web = WebServer.getInstance();
        web.setUseOrgAppDomain(true);
        UserAccount.getInstance().getCurrentUser().setToken(
                CompanyLogin.<LoginModel>call(l -> web.getAnonymousToken(CompanyLogin.class, RuntimeEnvironment.getApplication(), l)).authToken);
        CompanyLogin.<String>call(l -> web.sendSMSVerifyCode(CompanyLogin.class, MOBILE, "", l));
        LoginModel login = call(l -> web.mobileLogin(CompanyLogin.class, MOBILE, server.smsCodes.get(MOBILE), "1001", l));
        User user = new User();
        user.setToken(login.authToken);
        user.setExtraInfo(true, login.customDomain, login.mobile);
        UserAccount.getInstance().loginWithUserInfo(user);
    }

    public static void reset() {
        UserAccount.getInstance().logout();
        WebServer.getInstance().setUseOrgAppDomain(false);
        CourseRepository.destroyInstance();
    }

    /** Runs one request and waits for its answer; a failure fails the test. */
    @SuppressWarnings("unchecked")
    public static <T> T call(Consumer<NetworkManager.NetworkListener<T>> request) throws InterruptedException {
        Object[] answer = new Object[1];
        boolean[] done = new boolean[1];
        request.accept(new NetworkManager.NetworkListener<T>() {
            @Override
            public void onSuccess(T model, long timestamp) {
                answer[0] = model;
                done[0] = true;
            }

            @Override
            public void onFailure(NetworkException exception) {
                answer[0] = exception;
                done[0] = true;
            }
        });
        AppTestSupport.await(() -> done[0]);
        if (answer[0] instanceof NetworkException) {
            throw new AssertionError(((NetworkException) answer[0]).getMessage());
        }
        return (T) answer[0];
    }
}
