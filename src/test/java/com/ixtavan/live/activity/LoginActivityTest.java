/*
 * Tests the login screen end to end against a shared in-process server. Join codes open a live
 * room, a countdown, a lesson list, or a tip explaining why not. SMS login lists the number's
 * partners and opens the chosen org home, and later starts log in again from the cached session.
 * The file also covers single-partner login, a copied invitation, optional and forced upgrades,
 * and log upload from the logo. It finishes with the support menu and the sign-up, reset and
 * transport links. The helpers start a fresh screen through launch and next, type into fields and
 * tap after running the main looper. The account, cache and server state carry over from one
 * screen to the next within a test.
 */
package com.ixtavan.live.activity;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.os.Looper.getMainLooper;
import static com.ixtavan.live.AppTestSupport.await;
import static com.ixtavan.live.AppTestSupport.awaitDialog;
import static com.ixtavan.live.AppTestSupport.row;
import static com.ixtavan.live.StartApp.next;
import static com.ixtavan.live.StartApp.nextIntent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.baijiahulian.android.base.cache.CacheManager;
import com.baijiahulian.android.base.user.UserAccount;
import com.baijiayun.groupclassui.global.GroupClassActivity;
import com.baijiayun.live.ui.activity.LiveRoomActivity;
import com.ixtavan.live.AppTestSupport;
import com.ixtavan.live.LiveTestRunner;
import com.ixtavan.live.R;
import com.ixtavan.live.upgrade.UpgradeService;
import com.ixtavan.live.widget.bottomdialog.BottomMenuFragment;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileWriter;

import server.ApiServer;

@RunWith(LiveTestRunner.class)
public class LoginActivityTest {

    @ClassRule
    public static final AppTestSupport.Server SERVER = new AppTestSupport.Server();

    /**
     * The application context used for the clipboard, permission grants and the queue of started
     * activities and services.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private static LoginActivity start() throws Exception {
        // launch starts the screen through the app, and next() returns that activity.
        LoginActivity.launch(RuntimeEnvironment.getApplication());
        return (LoginActivity) next();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Taps a view with ButterKnife's listener, which takes a tap once the main looper has run. */
    private static void tap(View view) {
        shadowOf(getMainLooper()).idle();
        view.performClick();
    }

    /** A new screen for each try: the login button takes one tap a second. */
    private static LoginActivity login(boolean mobile, String first, String second) throws Exception {
        // With mobile set it switches to the SMS tab first; in that mode the first field takes the
        // phone number and the second field the SMS code.
        LoginActivity login = start();
        if (mobile) {
            tap(login.findViewById(R.id.activity_mobile_login));
        }
        type(login, R.id.activity_login_invite_code, first);
        if (second != null) {
            type(login, R.id.activity_login_nick_name, second);
        }
        tap(login.findViewById(R.id.activity_login_btn));
        return login;
    }

    /**
     * Polls until the HUD exists and shows exactly the expected tip; before that the HUD view is
     * null.
     */
    private static void awaitTip(Activity activity, String tip) throws Exception {
        await(() -> {
            TextView hud = activity.findViewById(R.id.svprogresshud_text);
            return hud != null && tip.equals(hud.getText().toString());
        });
    }

    private static RecyclerView shownList(LoginActivity login) throws Exception {
        RecyclerView list = login.findViewById(R.id.login_recycler_view);
        // The adapter is only set once the list data has arrived from the server.
        await(() -> list.getAdapter() != null);
        return list;
    }

    @Test
    public void aJoinCodeEntersItsRoomCountDownOrLessonChoiceOrTellsWhyNot() throws Exception {
        // An empty code is rejected on the spot with a toast, without any server call.
        login(false, "", null);
        assertEquals("请输入参加码", ShadowToast.getTextOfLatestToast());
        login(false, "ms2002", null);
        // Code ms2002 enters live room 20002 directly, while ms2001 opens the countdown screen
        // instead.
        assertEquals(20002L, nextIntent().getLongExtra(LiveRoomActivity.EXTRA_ROOM_ID, 0));
        login(false, "ms2001", null);
        assertEquals(CountDownActivity.class.getName(), nextIntent().getComponent().getClassName());

        // Code mc0301 lists two lessons; row 1 opens the group class for room 20103, and the back
        // button returns to the code input.
        LoginActivity lessons = login(false, "mc0301", null);
        RecyclerView list = shownList(lessons);
        assertEquals(2, list.getAdapter().getItemCount());
        row(list, 1).performClick();
        Intent lesson = nextIntent();
        assertEquals(GroupClassActivity.class.getName(), lesson.getComponent().getClassName());
        assertEquals(20103L, lesson.getLongExtra(LiveRoomActivity.EXTRA_ROOM_ID, 0));
        lessons.findViewById(R.id.activity_login_interactive_class_list_back).performClick();
        assertEquals(View.VISIBLE, lessons.findViewById(R.id.activity_login_input_ll_1).getVisibility());

        // These two codes are refused by the server, and each refusal shows its own tip in the
        // HUD.
        awaitTip(login(false, "ms2003", null), "该课程已结束");
        awaitTip(login(false, "zz0000", null), "口令不存在");
    }

    @Test
    public void anSmsCodeListsTheMobilesPartnersAndTheChosenOneOpensTheOrgHomeAlsoAtTheNextStart() throws Exception {
        ApiServer server = SERVER.api;
        LoginActivity login = start();
        tap(login.findViewById(R.id.activity_mobile_login));
        type(login, R.id.activity_login_invite_code, "13800000001");
        tap(login.findViewById(R.id.send_sms_tv));
        TextView send = login.findViewById(R.id.send_sms_tv);
        // Waits for the server to hold a code and for the button to show its countdown, during
        // which it is not clickable.
        await(() -> server.smsCodes.containsKey("13800000001") && send.getText().toString().startsWith("重新发送("));
        assertFalse(send.isClickable());
        String code = server.smsCodes.get("13800000001");
        // Picks a code that is sure to be wrong, as in the reset test: "111111" if the server sent
        // "000000", otherwise "000000".
        awaitTip(login(true, "13800000001", "000000".equals(code) ? "111111" : "000000"), "验证码错误");

        // The right code shows the number's partner list; row 1 is the second partner.
        RecyclerView list = shownList(login(true, "13800000001", code));
        assertEquals("星河学堂", ((TextView) row(list, 1)).getText().toString());
        row(list, 1).performClick();
        Intent home = nextIntent();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // The home intent carries the chosen position and both partners, matching the bundle
        // HomeActivityTest builds by hand.
        assertEquals(1, home.getBundleExtra("data").getInt("position"));
        assertEquals(2, home.getBundleExtra("data").getParcelableArrayList("partnerList").size());
        assertTrue(UserAccount.getInstance().isLogin());

        // The next start logs in again with the cached session and partner.
        start();
        // With the session cached, a new login screen goes straight to home at the same partner
        // position.
        Intent again = nextIntent();
        assertEquals(HomeActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(1, again.getBundleExtra("data").getInt("position"));

        // Once storage may be written and the details are filled in, it opens once, not twice.
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // Marks the registration details as filled, so the only remaining path to home is the
        // cached login.
        CacheManager.getInstance().put("APP_CACHE_IS_REGISTER_DETAIL_FILLED", "yes");
        start();
        int homes = 0;
        // Drains every started activity from the queue and counts the home screens; intents
        // without a component are skipped by the null check.
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            homes += started.getComponent() != null && started.getComponent().getClassName().equals(HomeActivity.class.getName()) ? 1 : 0;
        }
        assertEquals(1, homes);
    }

    @Test
    public void aMobileOfOnePartnerLogsInAtOnce() throws Exception {
        LoginActivity login = start();
        tap(login.findViewById(R.id.activity_mobile_login));
        // This number has a single partner, so no list is shown and the login goes straight to
        // home.
        type(login, R.id.activity_login_invite_code, "13800000002");
        tap(login.findViewById(R.id.send_sms_tv));
        await(() -> SERVER.api.smsCodes.containsKey("13800000002"));
        login(true, "13800000002", SERVER.api.smsCodes.get("13800000002"));
        assertEquals(HomeActivity.class.getName(), nextIntent().getComponent().getClassName());
        assertTrue(UserAccount.getInstance().isLogin());
    }

    @Test
    public void aCopiedInvitationOffersItsClassAndEnters() throws Exception {
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("invite", "老师邀请你上课 $BaijiazhiboAPP$ #ms2002#"));
        // The copied text carries join code ms2002, so on start the screen offers that class in a
        // dialog with a nickname field.
        start();
        // awaitDialog polls for a dialog that matches; here, the one with a custom view.
        MaterialDialog dialog = awaitDialog(d -> d.getCustomView() != null);
        assertEquals("英语口语 每日一练", ((TextView) dialog.getCustomView().findViewById(R.id.dlg_enter_room_tv_course_name)).getText().toString());
        ((EditText) dialog.getCustomView().findViewById(R.id.dlg_enter_room_et_nickname)).setText("小红");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // Entering from the invitation opens room 20002, the same room that typing the code opens.
        assertEquals(20002L, nextIntent().getLongExtra(LiveRoomActivity.EXTRA_ROOM_ID, 0));
    }

    @Test
    public void aNewerVersionIsOfferedAndAForcedOneDownloadsBehindAProgressDialog() throws Exception {
        start();
        // The server reports version 1.2.0; a cancel button means the upgrade is optional.
        MaterialDialog offer = awaitDialog(d -> d.getTitleView().getText().toString().equals("版本升级1.2.0"));
        assertEquals("取消", offer.getActionButton(DialogAction.NEGATIVE).getText().toString());

        // Raising the minimum version above the app's own makes the upgrade forced; finally
        // restores 1.0.0 for the later tests.
        SERVER.api.setMinAppVersion("1.1.0");
        try {
            start();
            // d != offer skips the first screen's dialog, which has the same title.
            MaterialDialog forced = awaitDialog(d -> d != offer && d.getTitleView().getText().toString().equals("版本升级1.2.0"));
            // When forced, the negative button exits instead of cancelling.
            assertEquals("退出", forced.getActionButton(DialogAction.NEGATIVE).getText().toString());
            forced.getActionButton(DialogAction.POSITIVE).performClick();
            // Confirming starts the upgrade service with the force_upgrade flag set.
            Intent download = shadowOf(app).getNextStartedService();
            assertTrue(download.getBooleanExtra("force_upgrade", false));
            // The service is built and started by hand from the captured intent; startCommand gets
            // flags 0 and start id 1.
            Robolectric.buildService(UpgradeService.class, download).create().startCommand(0, 1);
            // A forced download runs behind an in-app progress dialog that reaches 100% and then
            // shows its completion text.
            MaterialDialog progress = awaitDialog(d -> d.getCustomView() != null && "100%".equals(
                    ((TextView) d.getCustomView().findViewById(R.id.tv_upgrade_notification_progress_in_app)).getText().toString()));
            assertEquals("下载完成", ((TextView) progress.getCustomView().findViewById(R.id.tv_upgrade_notification_tip_in_app)).getText().toString());
        } finally {
            SERVER.api.setMinAppVersion("1.0.0");
        }
    }

    @Test
    public void theLogoUploadsLogsSupportDialsOrCopiesAndTheLinksOpenTheirScreens() throws Exception {
        LoginActivity login = start();
        // Writes a log file into the folder the upload reads from, so there is something to send.
        File logs = new File(login.getExternalFilesDir(null), "bjyLogFile");
        logs.mkdirs();
        try (FileWriter log = new FileWriter(new File(logs, "rtc.log"))) {
            log.write("log line");
        }
        // A long press on the logo opens an item menu; its first item uploads the logs, and the
        // server counts each uploaded file.
        login.findViewById(R.id.activity_login_login_logo).performLongClick();
        MaterialDialog menu = awaitDialog(d -> d.getItems() != null);
        // Running the looper lays out the menu's rows so the view holder at position 0 exists.
        shadowOf(getMainLooper()).idle();
        menu.getRecyclerView().findViewHolderForAdapterPosition(0).itemView.performClick();
        await(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, SERVER.api.uploadedLogFiles);

        // A screen left while its logs are packed sends nothing and hears nothing more of them.
        try (FileWriter log = new FileWriter(new File(logs, "rtc.log"))) {
            log.write("log line");
        }
        // A second screen is used so that it can be destroyed while the first one stays open for
        // the rest of the test.
        LoginActivity left = start();
        left.findViewById(R.id.activity_login_login_logo).performLongClick();
        MaterialDialog again = awaitDialog(d -> d != menu && d.getItems() != null);
        shadowOf(getMainLooper()).idle();
        again.getRecyclerView().findViewHolderForAdapterPosition(0).itemView.performClick();
        // No controller is held for a screen started through next(), so the one Robolectric keeps
        // in the shadow is read and used to destroy it.
        ReflectionHelpers.<ActivityController<?>>getField(Shadow.extract(left), "controller").pause().stop().destroy();
        // Gives the background packing time to end, then runs any posted callbacks; the upload
        // count must stay at 1.
        Thread.sleep(1000);
        shadowOf(getMainLooper()).idle();
        assertEquals(1, SERVER.api.uploadedLogFiles);

        // Position 0 of the support menu dials and position 1 copies the number; each pass opens
        // the menu again.
        for (int position = 0; position < 2; position++) {
            tap(login.findViewById(R.id.support_num_tv));
            // A one-element array lets the await lambda store the fragment it found.
            BottomMenuFragment[] support = new BottomMenuFragment[1];
            await(() -> (support[0] = (BottomMenuFragment) login.getSupportFragmentManager()
                    .findFragmentByTag(BottomMenuFragment.class.getSimpleName())) != null && support[0].getView() != null);
            ((ViewGroup) support[0].getView().findViewById(R.id.bottom_menu_items)).getChildAt(position).performClick();
            // Waits for the menu to be dismissed before the next pass opens it again.
            await(() -> !support[0].isAdded());
        }
        // The dial choice started an intent with the support number's tel URI, and the copy choice
        // put the same number on the clipboard.
        assertEquals("tel:4000000000", nextIntent().getData().toString());
        assertEquals("4000000000", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString());

        tap(login.findViewById(R.id.activity_login_sign_up_tv));
        assertEquals(SignUpActivity.class.getName(), nextIntent().getComponent().getClassName());
        tap(login.findViewById(R.id.activity_login_forget_pwd_tv));
        assertEquals(ForgetPwdActivity.class.getName(), nextIntent().getComponent().getClassName());
        // A long press on this view, not a tap, opens the transport screen.
        login.findViewById(R.id.activity_tp_view).performLongClick();
        assertEquals(TransportActivity.class.getName(), nextIntent().getComponent().getClassName());
    }
}
