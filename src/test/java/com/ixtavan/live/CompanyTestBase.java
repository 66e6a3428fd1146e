package com.ixtavan.live;

import com.baijiahulian.android.base.exceptions.NetworkException;
import com.baijiahulian.android.base.network.NetworkManager;
import com.baijiahulian.android.base.user.UserAccount;
import com.ixtavan.live.data.User;
import com.ixtavan.live.data.model.LoginModel;
import com.ixtavan.live.network.WebServer;

import org.junit.ClassRule;
import org.robolectric.RuntimeEnvironment;

import java.util.function.Consumer;

/**
 * Base of the company screens' tests: the server replacement for the test class, a login as its
 * company user (partner 1001) the way the SMS login does.
 */
public abstract class CompanyTestBase {

    public static final String MOBILE = "13800000001";

    @ClassRule
    public static final AppTestSupport.Server SERVER = new AppTestSupport.Server();

    protected static void login() throws InterruptedException {
        WebServer web = WebServer.getInstance();
        web.setUseOrgAppDomain(true);
        UserAccount.getInstance().getCurrentUser().setToken(
                CompanyTestBase.<LoginModel>call(l -> web.getAnonymousToken(CompanyTestBase.class, RuntimeEnvironment.getApplication(), l)).authToken);
        CompanyTestBase.<String>call(l -> web.sendSMSVerifyCode(CompanyTestBase.class, MOBILE, "", l));
        LoginModel login = call(l -> web.mobileLogin(CompanyTestBase.class, MOBILE, SERVER.api.smsCodes.get(MOBILE), "1001", l));
        User user = new User();
        user.setToken(login.authToken);
        user.setExtraInfo(true, login.customDomain, login.mobile);
        UserAccount.getInstance().loginWithUserInfo(user);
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
