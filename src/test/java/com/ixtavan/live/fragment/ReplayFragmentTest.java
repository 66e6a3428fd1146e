/*
 * Drives ReplayFragment inside a bare AppCompatActivity under Robolectric, against the shared test
 * server, and checks its by-day and by-course tab pages. Each test logs in as a partner, hosts the
 * fragment with host(), and finds a tab's page with page() by its child fragment class. It then
 * waits with await for rows that arrive over the network before it reads their text. The by-day
 * test changes the logged-in partner between steps, so one page shows data, then its empty view,
 * then data again. Clicks are checked through the next started activity or, on a large screen,
 * through the second pane's content.
 */
package com.ixtavan.live.fragment;

import com.ixtavan.live.LiveTestRunner;
import static android.os.Looper.getMainLooper;
import static com.ixtavan.live.AppTestSupport.await;
import static com.ixtavan.live.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtavan.live.AppTestSupport;
import com.ixtavan.live.R;
import com.ixtavan.live.activity.DailyReplayClassActivity;
import com.ixtavan.live.activity.ReplayClassActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

@RunWith(LiveTestRunner.class)
public class ReplayFragmentTest {

    /**
     * The rule is static, so one server serves every test here; the three days, two courses and
     * their counts the tests expect come from its data.
     */
    @ClassRule
    public static final AppTestSupport.Server SERVER = new AppTestSupport.Server();

    /**
     * Both fields are set only by host(), so each test must call it before page() or any view
     * lookup.
     */
    private AppCompatActivity mActivity;
    private ReplayFragment mReplay;

    /** The two tabs in an activity's fragment manager, as a home screen hosts its tab fragments. */
    private void host() {
        mActivity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        mReplay = new ReplayFragment();
        // commitNow attaches the fragment at once, so its view and child fragments exist on
        // return; the idle then runs main-looper work that was posted during setup.
        mActivity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mReplay).commitNow();
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Returns the view of the first child fragment whose class is exactly type, since == ignores
     * subclasses; it throws an AssertionError naming the class if no such page was created.
     */
    private View page(Class<?> type) {
        for (Fragment f : mReplay.getChildFragmentManager().getFragments()) {
            if (f.getClass() == type) {
                return f.getView();
            }
        }
        throw new AssertionError(type);
    }

    /**
     * The date offset whole days from now, formatted in the default time zone: day(-1) is
     * yesterday. The long literal makes offset * 86400000 a long product.
     */
    private static String day(int offset) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + offset * 86400000L));
    }

    /**
     * Fakes a drag at x = 50 from y = 10 down to y = 400: a down, two moves and an up, 50 ms
     * apart, so a pull-to-refresh layout sees one full pull.
     */
    private static void pullDown(View view) {
        long t = SystemClock.uptimeMillis();
        float[] ys = {10, 40, 200, 400};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            // Every event reuses t as its down time, which ties the four into one gesture, while
            // its event time grows by i * 50 ms.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, actions[i], 50, ys[i], 0));
        }
    }

    @Test
    public void byDayTabListsTheDaysRefreshesShowsEmptyAndOpensADay() throws Exception {
        AppTestSupport.login(SERVER.api, "1001");
        host();
        TabLayout tabs = mActivity.findViewById(R.id.classes_tab);
        // Tab index 1 is the by-day tab; its label sits in a custom view, so the text is read from
        // that TextView.
        assertEquals("按天", ((TextView) tabs.getTabAt(1).getCustomView()).getText());
        tabs.getTabAt(1).select();
        View page = page(ReplayDayListFragment.class);
        RecyclerView days = page.findViewById(R.id.course_recycler_view);
        View empty = page.findViewById(R.id.replay_list_empty);
        // Partner 1001's data yields three day rows; await polls until the list has laid them out.
        await(() -> days.getChildCount() == 3);
        // Rows run newest first: row 0 is yesterday and row 2 is three days back, so today has no
        // row.
        assertEquals(day(-1), text(days.getChildAt(0), R.id.title));
        assertEquals(day(-3), text(days.getChildAt(2), R.id.title));
        assertEquals("回放数: 1", text(days.getChildAt(0), R.id.classes_count));

        // The partner without course playbacks: a pull shows the empty view.
        AppTestSupport.login(SERVER.api, "1002");
        // The gesture goes to the refresh layout, not to the list, and the refresh runs with
        // partner 1002's token.
        pullDown(page.findViewById(R.id.refreshLayout_course));
        await(() -> empty.getVisibility() == View.VISIBLE);

        // Back at the first partner, the empty view's button reloads after its wait.
        AppTestSupport.login(SERVER.api, "1001");
        page.findViewById(R.id.refresh_course).performClick();
        // idleFor moves the looper clock two seconds ahead so that delayed work runs; a plain idle
        // would not run it.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        await(() -> empty.getVisibility() == View.GONE);

        // Row 1 is two days back, so the started intent must carry day(-2) under "date".
        days.getChildAt(1).performClick();
        Intent intent = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(DailyReplayClassActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(day(-2), intent.getStringExtra("date"));
    }

    @Test
    public void byCourseTabListsTheCoursesWithTheirCountsAndOpensACourse() throws Exception {
        AppTestSupport.login(SERVER.api, "1001");
        host();
        // No tab is selected: the course page is expected to exist right after host().
        RecyclerView courses = page(ReplayCourseListFragment.class).findViewById(R.id.course_recycler_view);
        await(() -> courses.getChildCount() == 2);
        assertEquals("少儿英语 启蒙", text(courses.getChildAt(0), R.id.title));
        assertEquals("回放数: 2", text(courses.getChildAt(0), R.id.classes_count));
        assertEquals("初中数学 暑期班", text(courses.getChildAt(1), R.id.title));
        assertEquals("回放数: 1", text(courses.getChildAt(1), R.id.classes_count));

        // The second course row should open ReplayClassActivity with its course id 301; -1 is only
        // the fallback for a missing extra.
        courses.getChildAt(1).performClick();
        Intent intent = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(ReplayClassActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(301, intent.getIntExtra("courseId", -1));
    }

    /**
     * The "large" qualifier makes Robolectric pick large-screen resources, whose layout gives the
     * course page an R.id.content pane.
     */
    @Test
    @Config(qualifiers = "large")
    public void onATabletTheChosenCourseFillsTheSecondPane() throws Exception {
        AppTestSupport.login(SERVER.api, "1001");
        host();
        View page = page(ReplayCourseListFragment.class);
        RecyclerView courses = page.findViewById(R.id.course_recycler_view);
        ViewGroup pane = page.findViewById(R.id.content);
        // The pane already shows the first course before any click, so the wait covers both the
        // pane and the list.
        await(() -> pane.getChildCount() == 1 && courses.getChildCount() == 2);
        assertEquals("少儿英语 启蒙", text(pane.getChildAt(0), R.id.title));
        assertEquals("回放数: 2", text(pane.getChildAt(0), R.id.classes_count));

        courses.getChildAt(1).performClick();
        // The click replaces the pane's child; waiting on the new title keeps the test from
        // reading the old one.
        await(() -> text(pane.getChildAt(0), R.id.title).equals("初中数学 暑期班"));
        RecyclerView grid = pane.getChildAt(0).findViewById(R.id.recycler_view);
        await(() -> grid.getChildCount() == 1);
        assertEquals("第1讲 函数", text(grid.getChildAt(0), R.id.title));
        // On a tablet the choice stays in the pane, so no activity is started.
        assertEquals(null, shadowOf(mActivity).getNextStartedActivity());
    }
}
