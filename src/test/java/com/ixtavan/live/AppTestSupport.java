package com.ixtavan.live;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.baijiahulian.android.base.exceptions.NetworkException;
import com.baijiahulian.android.base.network.NetworkManager;
import com.baijiahulian.android.base.user.UserAccount;
import com.ixtavan.live.data.User;
import com.ixtavan.live.data.model.LoginModel;
import com.ixtavan.live.network.WebServer;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import server.ApiServer;

/**
 * What the app's tests share: the server replacement, and waiting for background work.
 */
public final class AppTestSupport {

    /**
     * Starts the server replacement and points the app at it. Call it in @BeforeClass, before the
     * Application of the first test is created.
     */
    public static ApiServer startServer() throws IOException {
        ApiServer server = new ApiServer();
        System.setProperty(LiveApplication.SERVER_PROPERTY, server.start());
        return server;
    }

    /**
     * Runs the main looper until the condition holds, for at most ten seconds.
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
        }
    }

    /**
     * Logs in as the login screen's mobile tab does (anonymous token, SMS code, the first partner)
     * and keeps the user as the last one logged in.
     */
    public static User login(ApiServer server, String mobile) throws InterruptedException {
        WebServer web = WebServer.getInstance();
        web.setUseOrgAppDomain(true);
        UserAccount.getInstance().getCurrentUser().setToken(
                AppTestSupport.<LoginModel>call(l -> web.getAnonymousToken(server, RuntimeEnvironment.getApplication(), l)).authToken);
        AppTestSupport.<String>call(l -> web.sendSMSVerifyCode(server, mobile, "", l));
        LoginModel login = call(l -> web.mobileLogin(server, mobile, server.smsCodes.get(mobile), "1001", l));
        web.setUseOrgAppDomain(false);
        User user = new User();
        user.setToken(login.authToken);
        user.setExtraInfo(login.showPlaybackTab == 1, login.customDomain, login.mobile);
        UserAccount.getInstance().loginWithUserInfo(user);
        return user;
    }

    /**
     * Makes the request with a listener and waits for its model; a failure fails the test.
     */
    @SuppressWarnings("unchecked")
    public static <T> T call(Consumer<NetworkManager.NetworkListener<T>> request) throws InterruptedException {
        Object[] result = new Object[2];    // model, failure
        boolean[] done = new boolean[1];
        request.accept(new NetworkManager.NetworkListener<T>() {
            @Override
            public void onSuccess(T model, long ts) {
                result[0] = model;
                done[0] = true;
            }

            @Override
            public void onFailure(NetworkException e) {
                result[1] = e;
                done[0] = true;
            }
        });
        await(() -> done[0]);
        if (result[1] != null) {
            throw new AssertionError(((NetworkException) result[1]).getMessage());
        }
        return (T) result[0];
    }
}
