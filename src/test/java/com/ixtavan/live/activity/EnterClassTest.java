/*
 * Drives the ways into a live class against the test server's rooms: the join-code screen, its
 * tablet dialog, the count-down screen and the clipboard invitation dialog. No test opens the live
 * room itself. Each reads the intent the app starts next and checks its target class and extras,
 * such as room id, code and nickname. The codes used stand for server rooms that are open, not
 * open yet, ended, cancelled or unknown, or for a course of several lessons. Shown times are
 * compared with now because the server's rooms start relative to the current time.
 */
package com.ixtavan.live.activity;

import com.ixtavan.live.LiveTestRunner;
import static android.os.Looper.getMainLooper;
import static com.ixtavan.live.AppTestSupport.await;
import static com.ixtavan.live.AppTestSupport.text;
import static com.ixtavan.live.StartApp.next;
import static com.ixtavan.live.StartApp.nextIntent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.baijiayun.groupclassui.global.GroupClassActivity;
import com.baijiayun.live.ui.LiveRoomTripleActivity;
import com.baijiayun.live.ui.activity.LiveRoomActivity;
import com.ixtavan.live.AppTestSupport;
import com.ixtavan.live.R;
import com.ixtavan.live.fragment.SimpleEnterRoomDialogFragment;
import com.ixtavan.live.logic.count.CountDownContract;
import com.ixtavan.live.widget.LessonSelectDialog;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Entering a class: the join-code screen and its tablet dialog, the count-down, and the clipboard
 * invitation that every LiveBaseNavActivity screen (the count-down among them) checks on resume.
 */
@RunWith(LiveTestRunner.class)
public class EnterClassTest {

    @ClassRule
    public static final AppTestSupport.Server SERVER = new AppTestSupport.Server();

    /**
     * Used to launch screens and, through its shadow, to read the activities the app asked to
     * start.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The shown time range starts this many minutes from now (the server's rooms start relative to now). */
    private static void assertStartsIn(int minutes, String range) throws Exception {
        // Only the first 16 characters, in the form yyyy-MM-dd HH:mm, are parsed; the end of the
        // range is ignored. They are read in the JVM's default time zone.
        long start = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse(range.substring(0, 16)).getTime();
        // Two minutes of slack absorbs the dropped seconds and the time the test takes. For
        // example, minutes = 120 expects a start near now + 7,200,000 ms, and a negative count
        // means the class has already begun.
        assertTrue(range, Math.abs(start - System.currentTimeMillis() - minutes * 60000L) < 120000);
    }

    // ---- the join-code screen and dialog

    private SimpleLoginActivity startJoinCodeScreen() throws Exception {
        // launch only records a start request; next() reads that intent and builds the activity
        // from it.
        SimpleLoginActivity.launch(app);
        return (SimpleLoginActivity) next();
    }

    /** Fills the join-code form (the screen's or the dialog's) and taps its button. */
    private static void join(View form, String code) {
        ((EditText) form.findViewById(R.id.activity_login_invite_code)).setText(code);
        ((EditText) form.findViewById(R.id.activity_login_nick_name)).setText("小明");
        // A tapped button takes the next tap once the main looper has run.
        shadowOf(getMainLooper()).idle();
        // The click happens only after the idle above, so a button tapped by a previous join
        // accepts this tap.
        form.findViewById(R.id.activity_login_btn).performClick();
    }

    @Test
    public void anOpenRoomIsEnteredAndOneNotOpenYetWaitsOnTheCountDown() throws Exception {
        SimpleLoginActivity activity = startJoinCodeScreen();
        assertEquals("参加码登录", activity.getSupportActionBar().getTitle());
        // ms2002 is an open room, so the join goes straight to LiveRoomActivity with room id
        // 20002.
        join(activity.getWindow().getDecorView(), "ms2002");
        Intent live = nextIntent();
        assertEquals(LiveRoomActivity.class.getName(), live.getComponent().getClassName());
        assertEquals(20002L, live.getLongExtra(LiveRoomActivity.EXTRA_ROOM_ID, 0));

        // The same screen is reused. The not-yet-open ms2001 leads to the count-down, which
        // receives the code and the nickname.
        join(activity.getWindow().getDecorView(), "ms2001");
        Intent countDown = nextIntent();
        assertEquals(CountDownActivity.class.getName(), countDown.getComponent().getClassName());
        assertEquals("ms2001", countDown.getStringExtra("code"));
        assertEquals("小明", countDown.getStringExtra("nickName"));
    }

    @Test
    public void aCodeOfSeveralLessonsOffersThemAndEntersTheChosenOne() throws Exception {
        SimpleLoginActivity activity = startJoinCodeScreen();
        join(activity.getWindow().getDecorView(), "mc0301");
        LessonSelectDialog[] dialog = new LessonSelectDialog[1];
        // The dialog is found by its simple class name as tag. Its view is awaited too, because a
        // fragment is added before its view exists.
        await(() -> (dialog[0] = (LessonSelectDialog) activity.getSupportFragmentManager()
                .findFragmentByTag(LessonSelectDialog.class.getSimpleName())) != null && dialog[0].getView() != null);
        RecyclerView list = dialog[0].getView().findViewById(R.id.dlg_lesson_select_list);
        // The dialog's list is measured and laid out by hand at 480x800, so its rows are bound as
        // children before they are counted.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals(2, list.getChildCount());
        TextView second = (TextView) list.getChildAt(1);
        assertTrue(second.getText().toString().startsWith("第3讲 不等式\n"));
        // Tapping the second lesson starts GroupClassActivity for room 20103, and the selection
        // dialog then removes itself.
        second.performClick();
        Intent group = nextIntent();
        assertEquals(GroupClassActivity.class.getName(), group.getComponent().getClassName());
        assertEquals(20103L, group.getLongExtra(LiveRoomActivity.EXTRA_ROOM_ID, 0));
        await(() -> !dialog[0].isAdded());
    }

    @Test
    public void anEmptyCodeAnEndedClassAndAnUnknownCodeShowTheirMessages() throws Exception {
        View form = startJoinCodeScreen().getWindow().getDecorView();
        // An empty code is refused before any request, so its toast is read at once. The other two
        // codes need the server's answer and are awaited.
        join(form, "");
        assertEquals("请输入参加码", ShadowToast.getTextOfLatestToast());
        join(form, "ms2003");
        await(() -> "该课程已结束".equals(ShadowToast.getTextOfLatestToast()));
        join(form, "zz0000");
        await(() -> "口令不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    private static SimpleEnterRoomDialogFragment showDialog(AppCompatActivity activity) throws Exception {
        // showDialogFragment commits asynchronously, so the view is awaited before the form is
        // used.
        SimpleEnterRoomDialogFragment dialog = new SimpleEnterRoomDialogFragment();
        dialog.showDialogFragment(activity.getSupportFragmentManager());
        await(() -> dialog.getView() != null);
        return dialog;
    }

    /** On a tablet the home tabs show the join-code form as a dialog. */
    @Test
    @Config(qualifiers = "large")
    public void theTabletDialogEntersHandsSeveralLessonsToTheLessonChoiceAndCancels() throws Exception {
        // A bare AppCompatActivity hosts the dialogs, so only the dialog under test takes part;
        // the large qualifier makes it a tablet.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SimpleEnterRoomDialogFragment room = showDialog(activity);
        join(room.getView(), "ms2002");
        assertEquals(20002L, nextIntent().getLongExtra(LiveRoomActivity.EXTRA_ROOM_ID, 0));
        // After starting the room, the entry dialog dismisses itself.
        await(() -> !room.isAdded());

        SimpleEnterRoomDialogFragment course = showDialog(activity);
        join(course.getView(), "mc0301");
        // A course code closes the entry dialog and hands off to LessonSelectDialog in the same
        // fragment manager.
        await(() -> !course.isAdded());
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(LessonSelectDialog.class.getSimpleName()));

        SimpleEnterRoomDialogFragment cancelled = showDialog(activity);
        // The looper is idled before the cancel tap for the same reason join idles before its
        // button.
        shadowOf(getMainLooper()).idle();
        cancelled.getView().findViewById(R.id.activity_cancel_btn).performClick();
        await(() -> !cancelled.isAdded());
    }

    // ---- the count-down

    private ActivityController<CountDownActivity> startCountDown(String code) throws Exception {
        // The intent that launch queued is taken from the application and built with full setup.
        // The class name filling in marks the server's reply as shown.
        CountDownActivity.launch(app, code, "小明");
        ActivityController<CountDownActivity> controller =
                Robolectric.buildActivity(CountDownActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        View screen = controller.get().getWindow().getDecorView();
        await(() -> text(screen, R.id.activity_count_down_class_name).length() > 0);
        return controller;
    }

    @Test
    public void aClassNotOpenYetShowsItsInfoAndTicksWithoutEnter() throws Exception {
        // The count-down and the clipboard check come after a screen that has fetched a token.
        AppTestSupport.anonymousToken();
        CountDownActivity activity = startCountDown("ms2001").get();
        View screen = activity.getWindow().getDecorView();
        assertEquals("初二数学 一元二次方程", text(screen, R.id.activity_count_down_class_name));
        assertStartsIn(120, text(screen, R.id.activity_count_down_class_time));
        assertEquals("开课前30分钟可进入教室", text(screen, R.id.activity_count_down_hint));
        String first = text(screen, R.id.activity_count_down_time);
        // The class starts in about 120 minutes, so the hours read 01 or 02, for example
        // 01时59分58秒.
        assertTrue(first, first.matches("直播倒计时:0[12]时\\d\\d分\\d\\d秒"));
        // A change in the text shows that the ticker runs, and the enter button stays hidden while
        // the class is not open.
        await(() -> !first.equals(text(screen, R.id.activity_count_down_time)));
        assertEquals(View.GONE, activity.findViewById(R.id.activity_count_down_enter).getVisibility());
    }

    /** Resumed, paused before the class arrives and resumed again (as the screen calls its presenter): one ticker. */
    @Test
    public void aCountDownResumedBeforeItsClassArrivedTicksOnceASecond() throws Exception {
        AppTestSupport.anonymousToken();
        CountDownActivity activity = startCountDown("ms2001").get();
        // The presenter is read by reflection, so its lifecycle calls can be made directly in the
        // order that used to start a second ticker.
        CountDownContract.Presenter presenter = ReflectionHelpers.getField(activity, "presenter");
        presenter.onResume();
        presenter.onPause();
        presenter.onResume();
        // The ticker runs in real time; secondsShown idles the main looper, so posted text updates
        // are applied before reading.
        Thread.sleep(500);
        long before = secondsShown(activity);
        Thread.sleep(3000);
        // One ticker drops the count by about 3 in 3 seconds, and the 1 to 3 range allows for
        // timing. Two tickers would drop it by about 6.
        long ticked = before - secondsShown(activity);
        assertTrue(String.valueOf(ticked), ticked >= 1 && ticked <= 3);
    }

    private static long secondsShown(CountDownActivity activity) {
        shadowOf(getMainLooper()).idle();
        // Splitting on runs of non-digits leaves an empty first element. For example,
        // "直播倒计时:01时59分30秒" gives "", "01", "59", "30", which is 1*3600 + 59*60 + 30 = 7170.
        String[] time = text(activity.getWindow().getDecorView(), R.id.activity_count_down_time).split("\\D+");
        return Long.parseLong(time[1]) * 3600 + Long.parseLong(time[2]) * 60 + Long.parseLong(time[3]);
    }

    @Test
    public void anOpenRoomOrLessonIsEnteredFromTheCountDown() throws Exception {
        AppTestSupport.anonymousToken();
        CountDownActivity room = startCountDown("ms2002").get();
        // This room started 10 minutes ago, so the count-down reads zero and the enter button
        // works.
        assertStartsIn(-10, text(room.getWindow().getDecorView(), R.id.activity_count_down_class_time));
        assertEquals("直播倒计时:00时00分00秒", text(room.getWindow().getDecorView(), R.id.activity_count_down_time));
        room.findViewById(R.id.activity_count_down_enter).performClick();
        Intent live = nextIntent();
        assertEquals(LiveRoomActivity.class.getName(), live.getComponent().getClassName());
        assertEquals(20002L, live.getLongExtra(LiveRoomActivity.EXTRA_ROOM_ID, 0));
        // Entering from the count-down also finishes the count-down screen.
        assertTrue(room.isFinishing());

        // A course code: its first open lesson, entered as an interactive class.
        CountDownActivity lesson = startCountDown("mc0301").get();
        // For a course code, the screen shows the first lesson that is already open, 30 minutes
        // in.
        assertEquals("第2讲 方程", text(lesson.getWindow().getDecorView(), R.id.activity_count_down_class_name));
        assertStartsIn(-30, text(lesson.getWindow().getDecorView(), R.id.activity_count_down_class_time));
        lesson.findViewById(R.id.activity_count_down_enter).performClick();
        Intent group = nextIntent();
        assertEquals(GroupClassActivity.class.getName(), group.getComponent().getClassName());
        assertEquals(20102L, group.getLongExtra(LiveRoomActivity.EXTRA_ROOM_ID, 0));
    }

    // ---- the clipboard invitation, on the count-down screen

    private void copy(String text) {
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("invite", text));
    }

    private static MaterialDialog awaitDialog(Dialog previous) throws Exception {
        // Waits for a MaterialDialog that is newer than previous; dialogs are compared by
        // identity, because ShadowDialog reports only the latest one.
        await(() -> ShadowDialog.getLatestDialog() != previous && ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void aCopiedInvitationOffersTheClassAndEntersWithTheNickname() throws Exception {
        AppTestSupport.anonymousToken();
        // The code sits between the # marks, and the count-down opened for ms2001 offers ms2002
        // from the clipboard when it resumes.
        copy("老师邀请你上课 $BaijiazhiboAPP$ 复制这段话打开APP #ms2002#");
        startCountDown("ms2001");
        MaterialDialog dialog = awaitDialog(null);
        View view = dialog.getCustomView();
        assertEquals("英语口语 每日一练", text(view, R.id.dlg_enter_room_tv_course_name));
        assertStartsIn(-10, text(view, R.id.dlg_enter_room_tv_time));
        View enter = dialog.getActionButton(DialogAction.POSITIVE);
        // The enter button stays disabled until a nickname is typed into the dialog.
        assertFalse(enter.isEnabled());
        ((EditText) view.findViewById(R.id.dlg_enter_room_et_nickname)).setText("小红");
        assertTrue(enter.isEnabled());
        enter.performClick();
        Intent live = nextIntent();
        // Entry from an invitation goes to LiveRoomTripleActivity by code and nickname rather than
        // by room id.
        assertEquals(LiveRoomTripleActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("ms2002", live.getStringExtra(LiveRoomActivity.EXTRA_CODE));
        assertEquals("小红", live.getStringExtra(LiveRoomActivity.EXTRA_NAME));
    }

    @Test
    public void anInvitationNotOpenYetCancelledOrUnknownShowsItsMessage() throws Exception {
        AppTestSupport.anonymousToken();
        copy("$BaijiazhiboAPP$ #ms2001#");
        ActivityController<CountDownActivity> controller = startCountDown("ms2001");
        MaterialDialog early = awaitDialog(null);
        // A class not open yet shows only this warning: the nickname field and the enter button
        // are hidden.
        assertEquals("额..开始前30分钟才能进房间！", text(early.getCustomView(), R.id.dlg_enter_room_tv_warning));
        assertEquals(View.GONE, early.getCustomView().findViewById(R.id.dlg_enter_room_et_nickname).getVisibility());
        assertEquals(View.GONE, early.getActionButton(DialogAction.POSITIVE).getVisibility());

        // A class without an early-entry time (pre_enter_time 0) is offered before its start.
        copy("$BaijiazhiboAPP$ #xs2006#");
        // Pausing and resuming runs the clipboard check again, and the new dialog is awaited as
        // one newer than the last.
        controller.pause().resume();
        MaterialDialog open = awaitDialog(early);
        assertEquals("语文 阅读理解", text(open.getCustomView(), R.id.dlg_enter_room_tv_course_name));
        assertEquals(View.VISIBLE, open.getCustomView().findViewById(R.id.dlg_enter_room_et_nickname).getVisibility());

        copy("$BaijiazhiboAPP$ #ms2004#");
        controller.pause().resume();
        MaterialDialog cancelled = awaitDialog(open);
        // The cancelled and unknown cases put their message in the dialog's content text, not in
        // the custom view.
        assertEquals("额..该直播已经取消啦!", cancelled.getContentView().getText().toString());

        copy("$BaijiazhiboAPP$ #zz0000#");
        controller.pause().resume();
        assertEquals("额..该直播不存在!", awaitDialog(cancelled).getContentView().getText().toString());
    }
}
