/*
 * Tests the org home screen as it opens after an SMS login at partner 1001. It checks the header's
 * user details and the tab set. Choosing the second partner rebuilds the tabs, and a tablet layout
 * adds a replay button. Logout asks for confirmation, ends the session, pauses downloads and
 * returns to the login screen, and a logout the server refuses still ends the session with a
 * reason. Screens started by the code under test are picked up through StartApp.next and
 * nextIntent, and every test shares one test server.
 */
package com.ixtavan.live.activity;

import static com.ixtavan.live.AppTestSupport.await;
import static com.ixtavan.live.AppTestSupport.text;
import static com.ixtavan.live.StartApp.next;
import static com.ixtavan.live.StartApp.nextIntent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Spinner;

import com.baijiahulian.android.base.user.UserAccount;
import com.baijiayun.download.DownloadManager;
import com.baijiayun.download.DownloadService;
import com.baijiayun.download.DownloadTask;
import com.baijiayun.download.constant.TaskStatus;
import com.ixtavan.live.AppConstants;
import com.ixtavan.live.AppTestSupport;
import com.ixtavan.live.LiveTestRunner;
import com.ixtavan.live.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

@RunWith(LiveTestRunner.class)
public class HomeActivityTest {

    /**
     * Shared test server; openHome logs in against it to get the partner list.
     */
    @ClassRule
    public static final AppTestSupport.Server SERVER = new AppTestSupport.Server();

    /** The org home as the login screen opens it after an SMS login at partner 1001. */
    private static HomeActivity openHome() throws Exception {
        // The "partnerList" and "position" keys are the same ones the login screen puts in the
        // home intent, so this reproduces a real launch with the first partner chosen.
        Bundle data = new Bundle();
        data.putParcelableArrayList("partnerList", AppTestSupport.login(SERVER.api, "1001"));
        data.putInt("position", 0);
        HomeActivity.launch(RuntimeEnvironment.getApplication(), data);
        // next() returns the activity that HomeActivity.launch just started.
        return (HomeActivity) next();
    }

    /**
     * Joins each tab's custom-view title with spaces and trims the trailing space, so a whole tab
     * set can be compared as one string.
     */
    private static String tabs(HomeActivity home) {
        TabLayout tabs = home.findViewById(R.id.home_tab);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.append(text(tabs.getTabAt(i).getCustomView(), R.id.tab_item_tv)).append(' ');
        }
        return titles.toString().trim();
    }

    @Test
    public void theHeaderShowsTheUserAndThePartnersTabs() throws Exception {
        HomeActivity home = openHome();
        View window = home.getWindow().getDecorView();
        // The user name loads asynchronously, so the other header checks wait for it first.
        await(() -> "陈明".equals(text(window, R.id.user_name)));
        // The icon shows the first character of the user's name.
        assertEquals("陈", text(window, R.id.icon_name));
        assertEquals("直播课堂 V1.0.1", text(window, R.id.version));
        assertEquals("我的课程 我的回放 个人信息", tabs(home));
        ((TabLayout) home.findViewById(R.id.home_tab)).getTabAt(2).select();
        // The role view only exists once the third tab's page has been built, so the null check
        // comes before reading its text.
        await(() -> home.findViewById(R.id.role) != null && "老师".equals(text(window, R.id.role)));

        // The second partner shows no playbacks: its tabs are rebuilt without them.
        ((Spinner) home.findViewById(R.id.partnerSpinner)).setSelection(1);
        await(() -> "我的课程 个人信息".equals(tabs(home)));

        // A user without a name gets an empty icon.
        home.onGetUserInfoSuccess("", 1);
        assertEquals("", text(window, R.id.icon_name));
    }

    @Test
    @Config(qualifiers = "large")
    public void onATabletTheReplayButtonShowsThePlaybackTab() throws Exception {
        HomeActivity home = openHome();
        home.findViewById(R.id.replay_btn).performClick();
        // Page index 1 of the pager is the playback page; the pager id comes from another
        // library's R class.
        assertEquals(1, ((ViewPager) home.findViewById(com.xiaoyangbao.education.R.id.viewpager)).getCurrentItem());
        home.finish();

        // With the static playback flag off, even a home opened with an empty bundle hides the
        // replay button.
        AppConstants.showPlaybackTab = false;
        HomeActivity.launch(RuntimeEnvironment.getApplication(), new Bundle());
        assertEquals(View.GONE, next().findViewById(R.id.replay_btn).getVisibility());
    }

    @Test
    public void logoutAsksEndsTheSessionStopsDownloadsAndOpensTheLoginScreen() throws Exception {
        HomeActivity home = openHome();
        // Creates and starts a playback download so the test can check that logout pauses it.
        DownloadManager downloads = DownloadService.getDownloadManager(home);
        downloads.setTargetFolder(home.getExternalFilesDir(null) + File.separator);
        DownloadTask task = downloads.newPlaybackDownloadTask("物理", 20003, 0, "t", "物理,2024-05-01,,3600").blockingFirst();
        task.start();
        try {
            // Pressing back does not leave the screen; it asks whether to log out.
            home.onBackPressed();
            AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("确定要退出登录吗？", shadowOf(ask).getMessage().toString());
            // The negative button cancels, so the session must still be active.
            ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            assertTrue(UserAccount.getInstance().isLogin());

            // The logout button raises the same question; the positive button confirms it.
            home.findViewById(R.id.logout).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            await(() -> !UserAccount.getInstance().isLogin());
            assertEquals(LoginActivity.class.getName(), nextIntent().getComponent().getClassName());
            assertTrue(home.isFinishing());
            // Logout pauses the running download rather than leaving it in progress.
            assertEquals(TaskStatus.Pause, task.getTaskStatus());
        } finally {
            // Removes the task in finally so a stored download does not remain for later tests
            // when an assertion fails.
            downloads.deleteTask(task);
        }
    }

    @Test
    public void aLogoutTheServerRefusesShowsWhyAndTheEndedSessionOpensTheLoginScreen() throws Exception {
        HomeActivity home = openHome();
        await(() -> "陈明".equals(text(home.getWindow().getDecorView(), R.id.user_name)));
        // A stale token makes the server refuse the logout request.
        UserAccount.getInstance().getCurrentUser().setToken("stale");
        home.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The refusal's reason appears in the HUD and is passed to the login screen as the
        // conflictReason extra, and the local session is ended anyway.
        await(() -> home.findViewById(R.id.svprogresshud_text) != null
                && "登录已失效，请重新登录".equals(text(home.getWindow().getDecorView(), R.id.svprogresshud_text)));
        Intent login = nextIntent();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("登录已失效，请重新登录", login.getStringExtra("conflictReason"));
        assertFalse(UserAccount.getInstance().isLogin());
        assertTrue(home.isFinishing());
    }
}
