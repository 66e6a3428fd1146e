package com.ixtavan.live;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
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
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Predicate;

import server.ApiServer;

/**
 * What the app's tests share: the server replacement, and waiting for background work.
 */
public final class AppTestSupport {

    /**
     * The server replacement for a test class, the app pointed at it before the Application of its
     * first test is created: {@code @ClassRule public static final AppTestSupport.Server SERVER = ...}.
     */
    public static class Server extends ExternalResource {
        public ApiServer api;

        @Override
        protected void before() throws IOException {
            api = new ApiServer();
            System.setProperty(LiveApplication.SERVER_PROPERTY, api.start());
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
     * Logs in as the test account 13800000001 at one of its partners ("1001", "1002"), by
     * anonymous token, SMS code and mobile login, as the login screen does. Undo it with
     * UserAccount's logout.
     */
    public static LoginModel login(ApiServer server, String partnerId) throws InterruptedException {
        WebServer web = WebServer.getInstance();
        String mobile = "13800000001";
        User user = new User();
        user.setToken(AppTestSupport.<LoginModel>call(l -> web.getAnonymousToken(web, RuntimeEnvironment.getApplication(), l)).authToken);
        UserAccount.getInstance().loginWithUserInfo(user);
        AppTestSupport.<String>call(l -> web.sendSMSVerifyCode(web, mobile, "", l));
        LoginModel login = AppTestSupport.<LoginModel>call(l -> web.mobileLogin(web, mobile, server.smsCodes.get(mobile), partnerId, l));
        user.setToken(login.authToken);
        UserAccount.getInstance().loginWithUserInfo(user);
        return login;
    }

    /**
     * Logs in at the first partner as the login screen does, with the account's settings the
     * playback screens read, and returns the account's partners.
     */
    public static ArrayList<PartnerModel> orgLogin(ApiServer server) throws InterruptedException {
        LoginModel login = login(server, "1001");
        AppConstants.mobile = login.mobile;
        AppConstants.showPlaybackTab = login.showPlaybackTab == 1;
        BJYPlayerSDK.CUSTOM_DOMAIN = LiveSDK.customEnvironmentPrefix = login.customDomain;
        WebServer web = WebServer.getInstance();
        return new ArrayList<>(AppTestSupport.<PartnerListModel>call(l -> web.getPartnerList(web, l)).partnerModelList);
    }

    /**
     * Makes a call of WebServer and waits for its answer; a failure fails the test.
     */
    public static <T> T call(Consumer<NetworkManager.NetworkListener<T>> request) throws InterruptedException {
        AtomicReference<T> result = new AtomicReference<>();
        request.accept(new NetworkManager.NetworkListener<T>() {
            @Override
            public void onSuccess(T model, long timestamp) {
                result.set(model);
            }

            @Override
            public void onFailure(NetworkException e) {
                throw new AssertionError(e.getMessage());
            }
        });
        await(() -> result.get() != null);
        return result.get();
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

    /**
     * A shown MaterialDialog that passes the test, waited for (a screen may show several).
     */
    public static MaterialDialog awaitDialog(Predicate<MaterialDialog> test) throws InterruptedException {
        MaterialDialog[] found = new MaterialDialog[1];
        await(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog instanceof MaterialDialog && dialog.isShowing() && test.test((MaterialDialog) dialog)) {
                    found[0] = (MaterialDialog) dialog;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }
}
