package com.ixtavan.live;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.baijiahulian.android.base.exceptions.NetworkException;
import com.baijiahulian.android.base.network.NetworkManager;
import com.baijiahulian.android.base.user.UserAccount;
import com.baijiayun.BJYPlayerSDK;
import com.baijiayun.livecore.LiveSDK;
import com.ixtavan.live.activity.MainActivity;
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
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Predicate;

import server.ApiServer;

/**
 * What the app's tests share: the server replacement, waiting for background work and network
 * calls, the login, the company home, and reading lists and dialogs.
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
     * What a listener of the network calls received, checked to come on the main thread.
     */
    public static class Result<T> implements NetworkManager.NetworkListener<T> {
        public T model;
        public long timestamp;
        public NetworkException exception;
        public boolean done;

        @Override
        public void onSuccess(T model, long timestamp) {
            assertEquals(getMainLooper(), Looper.myLooper());
            this.model = model;
            this.timestamp = timestamp;
            done = true;
        }

        @Override
        public void onFailure(NetworkException exception) {
            assertEquals(getMainLooper(), Looper.myLooper());
            this.exception = exception;
            done = true;
        }
    }

    /**
     * Makes a network call and waits for its answer.
     */
    public static <T> Result<T> result(Consumer<NetworkManager.NetworkListener<T>> request) throws InterruptedException {
        Result<T> result = new Result<>();
        request.accept(result);
        await(() -> result.done);
        return result;
    }

    /**
     * Makes a network call and waits for its answer; a failure fails the test.
     */
    public static <T> T call(Consumer<NetworkManager.NetworkListener<T>> request) throws InterruptedException {
        Result<T> result = result(request);
        assertNull(result.exception == null ? null : result.exception.getMessage(), result.exception);
        return result.model;
    }

    /**
     * Fetches an anonymous token and keeps it on the "no user" object, as the screens do before
     * their first call.
     */
    public static String anonymousToken() throws InterruptedException {
        WebServer web = WebServer.getInstance();
        String token = AppTestSupport.<LoginModel>call(l -> web.getAnonymousToken(web, RuntimeEnvironment.getApplication(), l)).authToken;
        UserAccount.getInstance().getCurrentUser().setToken(token);
        return token;
    }

    /**
     * Logs in as the test account 13800000001 at one of its partners ("1001", "1002") as the login
     * screen's mobile tab does: anonymous token, SMS code, partners, login, and the settings the
     * login keeps in the process. Returns the partners, which the screen hands to the org home.
     */
    public static ArrayList<PartnerModel> login(ApiServer server, String partnerId) throws InterruptedException {
        WebServer web = WebServer.getInstance();
        String mobile = "13800000001";
        web.setUseOrgAppDomain(true);
        anonymousToken();
        AppTestSupport.<String>call(l -> web.sendSMSVerifyCode(web, mobile, "", l));
        String code = server.smsCodes.get(mobile);
        PartnerListModel partners = call(l -> web.getPartnerList(web, mobile, code, l));
        LoginModel login = call(l -> web.mobileLogin(web, mobile, code, partnerId, l));
        BJYPlayerSDK.CUSTOM_DOMAIN = LiveSDK.customEnvironmentPrefix = login.customDomain;
        AppConstants.mobile = login.mobile;
        AppConstants.showPlaybackTab = AppConstants.lastShowPlaybackTab = login.showPlaybackTab == 1;
        User user = new User();
        user.setToken(login.authToken);
        user.setExtraInfo(AppConstants.showPlaybackTab, login.customDomain, login.mobile);
        UserAccount.getInstance().loginWithUserInfo(user);
        return new ArrayList<>(partners.partnerModelList);
    }

    /**
     * The company home as sign-up opens it, for the account logged in at the partner. On open it
     * offers the server's newer version and caches the user centre.
     */
    public static MainActivity openMain(ApiServer server, String partnerId) throws Exception {
        login(server, partnerId);
        MainActivity.launch(RuntimeEnvironment.getApplication());
        return (MainActivity) StartApp.next();
    }

    /**
     * The activity's fragment of the class, such as a home's tab once its page is made.
     */
    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError(type.getName());
    }

    /**
     * The view of a list's row, scrolled to and laid out with the list at 1080x1920 px; null while
     * the list has no such row.
     */
    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /**
     * The text of a TextView within the view; null without the view.
     */
    public static String text(View parent, int id) {
        return parent == null ? null : ((TextView) parent.findViewById(id)).getText().toString();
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
