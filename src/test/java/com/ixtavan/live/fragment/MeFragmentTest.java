/*
 * Exercises the Me tab together with HomePresenter. A recording Home view turns each presenter
 * callback into a string, and the test awaits on the number of entries. After logging in user
 * 1001, the test fetches user info and checks the tab's labels. It then declines and confirms the
 * logout dialog, and finally logs back in locally with the ended token so that both presenter
 * calls fail and the local session ends.
 */
package com.ixtavan.live.fragment;

import static android.os.Looper.getMainLooper;
import static com.ixtavan.live.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.baijiahulian.android.base.user.UserAccount;
import com.baijiahulian.android.base.user.UserInfo;
import com.ixtavan.live.AppTestSupport;
import com.ixtavan.live.LiveTestRunner;
import com.ixtavan.live.R;
import com.ixtavan.live.logic.home.HomeContract;
import com.ixtavan.live.logic.home.HomePresenter;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(LiveTestRunner.class)
public class MeFragmentTest {

    @ClassRule
    public static final AppTestSupport.Server SERVER = new AppTestSupport.Server();


    /** What the org home hears from its presenter. */
    private static class Home implements HomeContract.View {
        /**
         * Each callback appends exactly one entry, so the awaits can count on size() to tell how
         * many replies have come.
         */
        final List<String> events = new ArrayList<>();

        @Override
        public void setPresenter(HomeContract.Presenter presenter) {
        }

        @Override
        public void onLogoutSuccess() {
            events.add("logout");
        }

        @Override
        public void onLogoutFail(String notice) {
            events.add("logout failed: " + notice);
        }

        @Override
        public void onGetUserInfoSuccess(String name, int role) {
            // Name and numeric role are joined by a space; role 1 gives an entry ending in " 1".
            events.add(name + " " + role);
        }

        @Override
        public void onGetUserInfoFail(String notice) {
            events.add("user info failed: " + notice);
        }
    }

    private static void answer(int button) {
        // The message is checked before clicking, so a different dialog fails the test instead of
        // being answered. Idling the main looper afterwards runs the work the click posted.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要退出登录吗？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(button).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void meTabShowsTheUserAndLogsOutOnTheServerAfterAsking() throws Exception {
        AppTestSupport.login(SERVER.api, "1001");
        UserInfo user = UserAccount.getInstance().getCurrentUser();
        String token = user.getToken();
        Home home = new Home();
        HomePresenter presenter = new HomePresenter(home);
        // The presenter set after the tab's view exists (the org home sets it before: HomeActivityTest),
        // the user's name when it comes.
        MeFragment me = new MeFragment();
        // A bare AppCompatActivity hosts the fragment alone. commitNow builds the fragment's view
        // before setPresenter is called on it.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, me).commitNow();
        me.setPresenter(presenter);
        presenter.getUserInfo();
        await(() -> home.events.size() == 1);
        assertEquals("陈明 1", home.events.get(0));
        // The labels are set by hand because this Home view only records the callback and passes
        // nothing to the tab.
        me.setUserName("陈明");
        me.setRole("老师");
        assertEquals("陈明", ((TextView) activity.findViewById(R.id.user_name)).getText().toString());
        assertEquals("老师", ((TextView) activity.findViewById(R.id.role)).getText().toString());

        activity.findViewById(R.id.logout).performClick();
        // Answering with the negative button keeps the session.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(UserAccount.getInstance().isLogin());
        activity.findViewById(R.id.logout).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        await(() -> home.events.size() == 2);
        assertEquals("logout", home.events.get(1));
        assertFalse(UserAccount.getInstance().isLogin());

        // The server has ended that session: it serves the old token no more.
        user.setToken(token);
        UserAccount.getInstance().loginWithUserInfo(user);
        presenter.getUserInfo();
        // Both calls go out before any reply. The check uses contains rather than get(i) because
        // the order of the two failures is not fixed.
        presenter.logout();
        await(() -> home.events.size() == 4);
        assertTrue(home.events.contains("user info failed: 登录已失效，请重新登录"));
        assertTrue(home.events.contains("logout failed: 登录已失效，请重新登录"));
        // A token the server no longer takes ends the session here too.
        assertFalse(UserAccount.getInstance().isLogin());
    }
}
