package com.ixtavan.live;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.baijiahulian.android.base.exceptions.NetworkException;
import com.baijiahulian.android.base.network.NetworkManager;
import com.baijiahulian.android.base.user.UserAccount;
import com.baijiayun.BJYPlayerSDK;
import com.baijiayun.livecore.LiveSDK;
import com.ixtavan.live.data.User;
import com.ixtavan.live.data.model.LoginModel;
import com.ixtavan.live.data.model.PartnerListModel;
import com.ixtavan.live.data.model.PartnerModel;
import com.ixtavan.live.network.WebServer;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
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
     * The server for a test class: {@code @ClassRule public static final AppTestSupport.Server SERVER = ...}.
     */
    public static class Server extends ExternalResource {
        public ApiServer api;

        @Override
        protected void before() throws IOException {
            api = startServer();
        }

        @Override
        protected void after() {
            try {
                api.stop();
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        }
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
     * Makes a call of WebServer and waits for its answer; a failure fails the test.
     */
    public static <T> T call(Consumer<NetworkManager.NetworkListener<T>> request) throws InterruptedException {
        List<T> answer = new ArrayList<>();
        request.accept(new NetworkManager.NetworkListener<T>() {
            @Override
            public void onSuccess(T result, long ts) {
                answer.add(result);
            }

            @Override
            public void onFailure(NetworkException exception) {
                throw new AssertionError(exception.getCode() + " " + exception.getMessage());
            }
        });
        await(() -> !answer.isEmpty());
        return answer.get(0);
    }

    /**
     * Logs in as the test account 13800000001 at one of its partners ("1001", "1002"), by
     * anonymous token, SMS code and mobile login, as the login screen does. Undo it with
     * UserAccount's logout.
     */
    public static void login(ApiServer server, String partnerId) throws InterruptedException {
        WebServer web = WebServer.getInstance();
        String mobile = "13800000001";
        User user = new User();
        user.setToken(AppTestSupport.<LoginModel>call(l -> web.getAnonymousToken(web, RuntimeEnvironment.getApplication(), l)).authToken);
        UserAccount.getInstance().loginWithUserInfo(user);
        AppTestSupport.<String>call(l -> web.sendSMSVerifyCode(web, mobile, "", l));
        user.setToken(AppTestSupport.<LoginModel>call(l -> web.mobileLogin(web, mobile, server.smsCodes.get(mobile), partnerId, l)).authToken);
        UserAccount.getInstance().loginWithUserInfo(user);
    }

    /**
     * Logs the org user 13800000001 in by SMS code at its first partner, as the login screen does,
     * and returns its partners. Undo with UserAccount.logout() and WebServer.setUseOrgAppDomain(false).
     */
    public static ArrayList<PartnerModel> orgLogin(ApiServer server) throws InterruptedException {
        String mobile = "13800000001";
        WebServer web = WebServer.getInstance();
        web.setUseOrgAppDomain(true);
        LoginModel anonymous = call(l -> web.getAnonymousToken(web, RuntimeEnvironment.getApplication(), l));
        UserAccount.getInstance().getCurrentUser().setToken(anonymous.authToken);
        AppTestSupport.<String>call(l -> web.sendSMSVerifyCode(web, mobile, "", l));
        String code = server.smsCodes.get(mobile);
        PartnerListModel partners = call(l -> web.getPartnerList(web, mobile, code, l));
        LoginModel login = call(l -> web.mobileLogin(web, mobile, code, partners.partnerModelList.get(0).superPartnerId, l));
        User user = new User();
        user.setToken(login.authToken);
        AppConstants.mobile = login.mobile;
        AppConstants.showPlaybackTab = login.showPlaybackTab == 1;
        BJYPlayerSDK.CUSTOM_DOMAIN = LiveSDK.customEnvironmentPrefix = login.customDomain;
        UserAccount.getInstance().loginWithUserInfo(user);
        return new ArrayList<>(partners.partnerModelList);
    }

    /**
     * Undoes orgLogin for the next test.
     */
    public static void orgLogout() {
        UserAccount.getInstance().logout();
        WebServer.getInstance().setUseOrgAppDomain(false);
        AppConstants.mobile = null;
        AppConstants.showPlaybackTab = false;
        BJYPlayerSDK.CUSTOM_DOMAIN = LiveSDK.customEnvironmentPrefix = null;
    }

    /**
     * The view of a list's row, after a layout pass of the list at 1080x1920 px.
     */
    public static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
