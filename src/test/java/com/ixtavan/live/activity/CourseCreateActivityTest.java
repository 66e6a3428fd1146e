/*
 * Tests the course form in create and modify mode as the company home screen opens it, against the
 * test server. The first test steps through validation in its order (time, subject, student
 * count), the date picker and a create. The create returns a result that the home turns into a
 * dialog and a reloaded list, and a modify is then reached from the list row. The other tests
 * cover a modify for a room missing from the course cache, a create whose form is destroyed before
 * its reply, and a partner of charge type 0. The fields home and request carry state between
 * helpers, so openHome must run before openForm, and openForm before returnResult.
 */
package com.ixtavan.live.activity;

import com.ixtavan.live.LiveTestRunner;
import static android.os.Looper.getMainLooper;
import static com.ixtavan.live.AppTestSupport.await;
import static com.ixtavan.live.AppTestSupport.row;
import static com.ixtavan.live.AppTestSupport.text;
import static com.ixtavan.live.StartApp.nextIntent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.baijiahulian.android.base.user.UserAccount;
import com.ixtavan.live.AppConstants;
import com.ixtavan.live.AppTestSupport;
import com.ixtavan.live.R;
import com.ixtavan.live.data.Course;
import com.ixtavan.live.data.User;
import com.ixtavan.live.data.source.CourseRepository;
import com.ixtavan.live.fragment.LiveCourseListFragment;
import com.ixtavan.live.utils.CalendarUtil;
import com.ixtavan.live.utils.LaunchCompat;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Calendar;

@RunWith(LiveTestRunner.class)
public class CourseCreateActivityTest {

    @ClassRule
    public static final AppTestSupport.Server SERVER = new AppTestSupport.Server();

    /**
     * Set by openHome and used as the activity that starts the form and receives its result.
     */
    private MainActivity home;
    /**
     * The intent the home last started for result; returnResult needs it to route the form's
     * result back to the matching request.
     */
    private Intent request;

    /** The company home at the partner, once its sync has given the cached user the partner's contact. */
    private void openHome(String partnerId, String contact) throws Exception {
        // Waiting for the partner's contact ensures the home's sync has finished before the test
        // reads anything that depends on the partner, such as the video/audio choice.
        home = AppTestSupport.openMain(SERVER.api, partnerId);
        await(() -> contact.equals(((User) UserAccount.getInstance().getCurrentUser()).contact));
    }

    /** The form as the home screen opens it (for result, request code 0). */
    private CourseCreateActivity openForm() {
        // Each call takes the next pending for-result intent from the home, so the form gets the
        // same extras the home put in it, and the second call gets the modify request.
        request = shadowOf(home).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(CourseCreateActivity.class, request).setup().get();
    }

    private static void done(CourseCreateActivity form) {
        // Fires the toolbar's done item as a tap would. Idling the main looper runs the posted
        // validation and view updates before the caller asserts.
        form.getToolbar().getMenu().performIdentifierAction(R.id.menu_done_done, 0);
        shadowOf(getMainLooper()).idle();
    }

    /** The closed form's result, handed to the home screen. */
    private void returnResult(CourseCreateActivity form) throws Exception {
        // The form finishes on its own after a successful save, and its result code and intent are
        // then delivered to the home as the system would deliver them for the pending request.
        await(form::isFinishing);
        shadowOf(home).receiveResult(request, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
    }

    @Test
    public void aCourseIsRefusedUntilCompleteThenCreatedAndModifiedAndTheHomeReloadsItsList() throws Exception {
        openHome("1001", "王晨光");
        View courses = AppTestSupport.fragment(home, LiveCourseListFragment.class).getView();
        RecyclerView list = (RecyclerView) courses.findViewById(R.id.course_list_rv);
        // The list searched for the new course's title, which the reloads keep.
        EditText search = (EditText) courses.findViewById(R.id.fragment_live_course_search);
        search.setText("新课");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The add item makes the home start the form for result, which openForm then picks up.
        home.getToolbar().getMenu().performIdentifierAction(R.id.menu_add_add, 0);
        CourseCreateActivity form = openForm();
        assertEquals(CourseCreateActivity.class.getName(), request.getComponent().getClassName());
        assertEquals(CourseCreateActivity.PageType.CREATE, request.getSerializableExtra("type"));

        // On an empty form the time is checked first, and its message appears in the progress HUD
        // rather than as a field error.
        done(form);
        assertEquals("请选择正确的上课时间", ((TextView) form.findViewById(R.id.svprogresshud_text)).getText().toString());
        form.etTime.performClick();
        // Idling one second lets the picker's show and hide animations finish before isShown is
        // checked; the same pause follows each picker tap below.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        View confirm = form.findViewById(R.id.date_picker_confirm);
        assertTrue(confirm.isShown());
        confirm.performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(confirm.isShown());
        // By default the picker gives the next full hour, for an hour.
        Calendar start = Calendar.getInstance();
        start.add(Calendar.HOUR_OF_DAY, 1);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        // The value is in seconds, as CalendarUtil takes it. For example, at 14:25 the start is
        // 15:00 and startTs + 3600 is 16:00.
        long startTs = start.getTimeInMillis() / 1000;
        assertEquals(CalendarUtil.getStartAndEndTimeByTS(startTs, startTs + 3600), form.etTime.getText().toString());
        // Shown again over the form, it is put away by cancel.
        form.etTime.performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(confirm.isShown());
        form.findViewById(R.id.date_picker_cancel).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(confirm.isShown());

        // With a time set, the subject is checked next. A count of 0 then passes the subject
        // check, clears its error and fails the count check.
        form.etUserCount.setText("30");
        done(form);
        assertEquals("请输入直播主题", form.tilSubject.getError());
        form.etSubject.setText("新课 Java");
        form.etUserCount.setText("0");
        done(form);
        assertNull(form.tilSubject.getError());
        assertEquals("请输入正确的学生人数", form.tilUserCount.getError());

        form.etUserCount.setText("30");
        // The partner's charge type is not 0: the video/audio choice is shown.
        assertTrue(form.llType.isShown());
        ((RadioButton) form.findViewById(R.id.activity_live_create_rb_audio)).performClick();
        // All fields are valid now, so done sends the create to the test server.
        done(form);
        returnResult(form);
        // The server's note on entering comes back for the home screen's dialog, with the link; the list reloads.
        assertEquals(CourseCreateActivity.RESULT_CODE_SUCCESS_INFO_DIALOG, shadowOf(form).getResultCode());
        assertEquals("开课前30分钟可进入教室", shadowOf(form).getResultIntent().getStringExtra("msg"));
        String url = shadowOf(form).getResultIntent().getStringExtra("url");
        assertTrue(url, url.contains("/page/room/"));
        // The dialog is shown by the home after returnResult delivers the result, not by the form.
        MaterialDialog note = AppTestSupport.awaitDialog(d -> d.getTitleView().getText().toString().equals("创建成功"));
        assertEquals("开课前30分钟可进入教室", note.getContentView().getText().toString());
        await(() -> "新课 Java".equals(text(row(list, 0), R.id.item_live_course_title)));
        // The negative button opens the room link: the next started intent is ACTION_VIEW with the
        // same URL the form returned.
        note.getActionButton(DialogAction.NEGATIVE).performClick();
        Intent link = nextIntent();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(url, link.getDataString());

        // The row's modify button starts the form for result in modify mode; its request carries
        // the roomId used below to look the course up.
        row(list, 0).findViewById(R.id.item_live_course_modify).performClick();
        CourseCreateActivity modify = openForm();
        // The modify form fills its fields from the loaded course after it starts, so the subject
        // is polled.
        await(() -> modify.etSubject.getText().toString().equals("新课 Java"));
        assertEquals("30", modify.etUserCount.getText().toString());
        assertTrue(((RadioButton) modify.findViewById(R.id.activity_live_create_rb_audio)).isChecked());
        // A course built as the form builds one, its roomId still null, is not the loaded one, either way round.
        Course loaded = CourseRepository.getInstance().getCourse(request.getStringExtra("roomId")).toBlocking().first();
        Course local = new Course("新课 Java", AppConstants.CourseType.Audio, startTs, startTs + 3600, 30);
        assertFalse(loaded.equals(local) || local.equals(loaded));
        modify.etSubject.setText("新课 Java 进阶");
        done(modify);
        returnResult(modify);
        // A modify returns its own result code; the home then reloads, row 0 takes the new title,
        // and the empty view stays hidden.
        assertEquals(CourseCreateActivity.RESULT_CODE_MODIFY_SUCCESS, shadowOf(modify).getResultCode());
        await(() -> "新课 Java 进阶".equals(text(row(list, 0), R.id.item_live_course_title)));
        assertEquals(View.GONE, courses.findViewById(R.id.course_list_empty).getVisibility());
    }

    /** A form with its controller, started with the intent the home screen sends. */
    private static ActivityController<CourseCreateActivity> form(CourseCreateActivity.PageType type, String roomId) {
        // Builds the extras the home sends but starts the form without a home, so its result goes
        // nowhere.
        Intent intent = LaunchCompat.buildIntent(RuntimeEnvironment.getApplication(), CourseCreateActivity.class)
                .putExtra("type", type).putExtra("roomId", roomId);
        return Robolectric.buildActivity(CourseCreateActivity.class, intent).setup();
    }

    /**
     * Fills every field with valid values and accepts the picker's default time. The picker is not
     * idled after confirm, because done idles the looper next.
     */
    private static void fill(CourseCreateActivity form) {
        form.etSubject.setText("复习课");
        form.etUserCount.setText("30");
        form.etTime.performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        form.findViewById(R.id.date_picker_confirm).performClick();
    }

    @Test
    public void aCourseNotLoadedIsNotSavedAndAReplyToAClosedFormIsDropped() throws Exception {
        // This logs in without opening the home, so the live-course list never runs and the course
        // cache stays empty.
        AppTestSupport.login(SERVER.api, "1001");
        // Room 20001 is not in the course cache, which only the live-course list fills.
        CourseCreateActivity modify = form(CourseCreateActivity.PageType.MODIFY, "20001").get();
        fill(modify);
        done(modify);
        // In modify mode the form looks the course up in the cache; when it is missing, the HUD
        // shows the load-failed message instead of saving.
        assertEquals("课程信息加载失败", ((TextView) modify.findViewById(R.id.svprogresshud_text)).getText().toString());

        ActivityController<CourseCreateActivity> create = form(CourseCreateActivity.PageType.CREATE, null);
        fill(create.get());
        // The done item is fired without idling, and the form is destroyed at once, so the
        // server's reply arrives after the form is gone.
        create.get().getToolbar().getMenu().performIdentifierAction(R.id.menu_done_done, 0);
        create.pause().stop().destroy();
        // The data source keeps the reply's time.
        await(() -> CourseRepository.getInstance().getTS() != 0);
    }

    @Test
    public void aPartnerOfChargeType0GetsNoVideoOrAudioChoice() throws Exception {
        // Partner 1002 is the one whose charge type is 0, so the form hides the whole video/audio
        // row.
        openHome("1002", "李星河");
        home.getToolbar().getMenu().performIdentifierAction(R.id.menu_add_add, 0);
        assertEquals(View.GONE, openForm().llType.getVisibility());
    }
}
