/*
 * Tests the two replay screens for a logged-in user against a shared test server. The per-course
 * screen lists its recordings in a grid. The per-day screen groups recordings under course
 * headers, each with its own nested grid. A shared checker verifies a cell's title, duration,
 * validity date and placeholder cover, then taps it and expects the playback activity to be opened
 * with the cell's room id. Expected dates come from day(), relative to the current time.
 */
package com.ixtavan.live.activity;

import com.ixtavan.live.LiveTestRunner;
import static com.ixtavan.live.AppTestSupport.await;
import static com.ixtavan.live.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baijiayun.videoplayer.ui.playback.PBRoomActivity;
import com.ixtavan.live.AppTestSupport;
import com.ixtavan.live.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(LiveTestRunner.class)
public class ReplayClassActivityTest {

    @ClassRule
    public static final AppTestSupport.Server SERVER = new AppTestSupport.Server();


    /** A recording's cell: title, duration, date, the cover's placeholder; a tap opens the player. */
    private static void checkCellAndPlay(Activity activity, View cell, String title, String duration, String date, String roomId) {
        // Duration and date are shown with fixed prefixes, 时长 and 有效期:, before the values.
        assertEquals(title, text(cell, R.id.title));
        assertEquals("时长 " + duration, text(cell, R.id.class_duration));
        assertEquals("有效期:" + date, text(cell, R.id.class_date));
        // Before any image loads, the cover holds a rounded placeholder drawable that must already
        // have a bitmap.
        RoundedBitmapDrawable cover = (RoundedBitmapDrawable) ((ImageView) cell.findViewById(R.id.class_image)).getDrawable();
        assertNotNull(cover.getBitmap());
        cell.performClick();
        // The activity's shadow records the intent the tap tried to start.
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(PBRoomActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(roomId, play.getStringExtra(PBRoomActivity.EXTRA_ROOM_ID));
    }

    private static String day(int offset) {
        // Formats the date of today plus offset days in the default time zone; for example,
        // day(-2) subtracts 172800000 ms. The L suffix keeps the product in long arithmetic.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + offset * 86400000L));
    }

    @Test
    public void oneCourseShowsItsRecordingsAndPlaysOne() throws Exception {
        AppTestSupport.login(SERVER.api, "1001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReplayClassActivity.class).putExtra("courseId", 302);
        ReplayClassActivity activity = Robolectric.buildActivity(ReplayClassActivity.class, intent).setup().get();
        RecyclerView grid = activity.findViewById(R.id.recyclerView);
        // The grid is filled asynchronously; both recordings must be laid out before cells are
        // read.
        await(() -> grid.getChildCount() == 2);
        assertEquals("课程回放", text(activity.getWindow().getDecorView(), R.id.title));
        assertEquals("Unit 1 Hello", text(grid.getChildAt(1), R.id.title));
        // The newer recording, Unit 2, is in the first cell, and its validity date is yesterday.
        checkCellAndPlay(activity, grid.getChildAt(0), "Unit 2 Colors", "29分钟", day(-1), "20202");
    }

    @Test
    public void oneDayShowsItsRecordingsByCourseAndPlaysOne() throws Exception {
        AppTestSupport.login(SERVER.api, "1001");
        // The day is passed in the same yyyy-MM-dd form that day() produces.
        String date = day(-2);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DailyReplayClassActivity.class).putExtra("date", date);
        DailyReplayClassActivity activity = Robolectric.buildActivity(DailyReplayClassActivity.class, intent).setup().get();
        ViewGroup content = activity.findViewById(R.id.content);
        await(() -> content.getChildCount() == 1);
        // The title shows the same day as month and day without leading zeros, for example 5月1日.
        assertEquals(new SimpleDateFormat("M月d日").format(new Date(System.currentTimeMillis() - 2 * 86400000L)),
                text(activity.getWindow().getDecorView(), R.id.title));
        View course = content.getChildAt(0);
        assertEquals("初中数学 暑期班", text(course, R.id.title));
        assertEquals("回放数: 1", text(course, R.id.classes_count));
        RecyclerView grid = course.findViewById(R.id.recycler_view);
        // Each course's nested grid loads on its own, so it is waited for separately.
        await(() -> grid.getChildCount() == 1);
        // The cell's validity date equals the requested day.
        checkCellAndPlay(activity, grid.getChildAt(0), "第1讲 函数", "59分钟", date, "20101");
    }
}
