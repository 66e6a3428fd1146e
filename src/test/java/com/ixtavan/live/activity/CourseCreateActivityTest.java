package com.ixtavan.live.activity;

import com.ixtavan.live.LiveTestRunner;
import static android.os.Looper.getMainLooper;
import static com.ixtavan.live.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ixtavan.live.AppTestSupport;
import com.ixtavan.live.R;
import com.ixtavan.live.fragment.HomeTabsHost;
import com.ixtavan.live.utils.CalendarUtil;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.Calendar;

@RunWith(LiveTestRunner.class)
public class CourseCreateActivityTest {

    @ClassRule
    public static final AppTestSupport.Server SERVER = new AppTestSupport.Server();

    private HomeTabsHost home;

    /** The form as the home screen opens it (for result, request code 0). */
    private CourseCreateActivity openForm() {
        return Robolectric.buildActivity(CourseCreateActivity.class, shadowOf(home).getNextStartedActivityForResult().intent)
                .setup().get();
    }

    private static void done(CourseCreateActivity form) {
        form.getToolbar().getMenu().performIdentifierAction(R.id.menu_done_done, 0);
        shadowOf(getMainLooper()).idle();
    }

    /** What the home screen does with the form's result: the live-course list reloads. */
    private RecyclerView reloadedList(String search) {
        EditText etSearch = (EditText) home.live.getView().findViewById(R.id.fragment_live_course_search);
        etSearch.setText(search);
        etSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return (RecyclerView) home.live.getView().findViewById(R.id.course_list_rv);
    }

    private static String firstTitle(RecyclerView list) {
        return AppTestSupport.text(AppTestSupport.row(list, 0), R.id.item_live_course_title);
    }

    @Test
    public void aCourseIsRefusedUntilCompleteThenCreatedAndModified() throws Exception {
        AppTestSupport.login(SERVER.api, "1001");
        home = Robolectric.buildActivity(HomeTabsHost.class).setup().get();
        CourseCreateActivity.launch(home, null, CourseCreateActivity.PageType.CREATE);
        CourseCreateActivity form = openForm();

        done(form);
        assertEquals("请选择正确的上课时间", ((TextView) form.findViewById(R.id.svprogresshud_text)).getText().toString());
        form.etTime.performClick();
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
        long startTs = start.getTimeInMillis() / 1000;
        assertEquals(CalendarUtil.getStartAndEndTimeByTS(startTs, startTs + 3600), form.etTime.getText().toString());
        // Shown again over the form, it is put away by cancel.
        form.etTime.performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(confirm.isShown());
        form.findViewById(R.id.date_picker_cancel).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(confirm.isShown());

        form.etUserCount.setText("30");
        done(form);
        assertEquals("请输入直播主题", form.tilSubject.getError());
        form.etSubject.setText("新课 Java");
        form.etUserCount.setText("0");
        done(form);
        assertNull(form.tilSubject.getError());
        assertEquals("请输入正确的学生人数", form.tilUserCount.getError());

        form.etUserCount.setText("30");
        ((RadioButton) form.findViewById(R.id.activity_live_create_rb_audio)).performClick();
        done(form);
        await(form::isFinishing);
        // The server's note on entering comes back for the home screen's dialog, with the link.
        assertEquals(CourseCreateActivity.RESULT_CODE_SUCCESS_INFO_DIALOG, shadowOf(form).getResultCode());
        assertEquals("开课前30分钟可进入教室", shadowOf(form).getResultIntent().getStringExtra("msg"));
        assertTrue(shadowOf(form).getResultIntent().getStringExtra("url").contains("/page/room/"));
        RecyclerView list = reloadedList("新课");
        await(() -> "新课 Java".equals(firstTitle(list)));

        AppTestSupport.row(list, 0).findViewById(R.id.item_live_course_modify).performClick();
        CourseCreateActivity modify = openForm();
        await(() -> modify.etSubject.getText().toString().equals("新课 Java"));
        assertEquals("30", modify.etUserCount.getText().toString());
        assertTrue(((RadioButton) modify.findViewById(R.id.activity_live_create_rb_audio)).isChecked());
        modify.etSubject.setText("新课 Java 进阶");
        done(modify);
        await(modify::isFinishing);
        assertEquals(CourseCreateActivity.RESULT_CODE_MODIFY_SUCCESS, shadowOf(modify).getResultCode());
        RecyclerView modified = reloadedList("新课");
        await(() -> "新课 Java 进阶".equals(firstTitle(modified)));
        assertEquals(View.GONE, home.live.getView().findViewById(R.id.course_list_empty).getVisibility());
    }
}
