/*
 * Drives the class calendar tab. It checks the month grid with lesson counts per day, the day's
 * lesson list and how a lesson is entered by its status, moving between months by arrows, swipes,
 * pickers and the today button, and switching partner. The fragment is added to Host, a
 * ScreenBaseActivity that counts switch-login callbacks. Grids, counts and lists load
 * asynchronously, so text watchers and an adapter observer bump four counters, and settle() waits
 * for each pair to match; every step that changes the grid or the day is followed by settle().
 * Cells are found by index from the weekday of the month's first day.
 */
package com.ixtavan.live.fragment;

import static android.os.Looper.getMainLooper;
import static com.ixtavan.live.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import com.baijiahulian.android.base.cache.CacheManager;
import com.baijiahulian.android.base.user.UserAccount;
import com.baijiayun.groupclassui.global.GroupClassActivity;
import com.baijiayun.live.ui.activity.LiveRoomActivity;
import com.ixtavan.live.AppConstants;
import com.ixtavan.live.AppTestSupport;
import com.ixtavan.live.LiveTestRunner;
import com.ixtavan.live.R;
import com.ixtavan.live.activity.CountDownActivity;
import com.ixtavan.live.activity.ScreenBaseActivity;
import com.ixtavan.live.activity.SimpleLoginActivity;
import com.ixtavan.live.viewmodel.BJYPlaybackVm;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.Calendar;

@RunWith(LiveTestRunner.class)
public class ClassCalendarFragmentTest {

    @ClassRule
    public static final AppTestSupport.Server SERVER = new AppTestSupport.Server();

    /**
     * Set by host(), which each test calls first.
     */
    private Host mActivity;
    /**
     * The grid's children are the day cells, starting at the first week's Sunday.
     */
    private ViewGroup mGrid;
    /** Grids built, their counts shown, days chosen, day lists shown: the fragment is idle when each pair is even. */
    private final int[] mEvents = new int[4];

    /** The org home as far as the calendar tab sees it. */
    public static class Host extends ScreenBaseActivity implements ClassCalendarFragment.OnSwitchLoginCallback {
        int switches;

        @Override
        public void onSwitchLogin() {
            switches++;
        }
    }

    /** Logged in at the first partner, the tab with the "data" bundle the login screen hands the org home. */
    private void host() throws Exception {
        // login returns the partner list, passed with position 0 under the keys the fragment
        // reads.
        Bundle data = new Bundle();
        data.putParcelableArrayList("partnerList", AppTestSupport.login(SERVER.api, "1001"));
        data.putInt("position", 0);
        host(data);
    }

    /** The tab of the logged-in account, with the org home's bundle. */
    private void host(Bundle data) throws Exception {
        ClassCalendarFragment calendar = new ClassCalendarFragment();
        calendar.setArguments(data);
        // The host is resumed before the fragment is added; commitNow attaches the fragment at
        // once so the grid and list can be looked up.
        mActivity = Robolectric.buildActivity(Host.class).setup().get();
        mActivity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, calendar).commitNow();
        mGrid = mActivity.findViewById(R.id.calendar_content);
        // The first grid is built during commitNow, before any watcher exists, so that build is
        // counted by hand and settle waits for its counts to arrive.
        mEvents[0] = 1;
        // Cell 0's date text changes with each grid built and its count text with each count
        // shown, so one cell stands for the whole grid.
        count(cell(0).findViewById(R.id.day_date), 0);
        count(cell(0).findViewById(R.id.class_count_day), 1);
        count(mActivity.findViewById(R.id.selected_date_tv), 2);
        list().getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                mEvents[3]++;
            }
        });
        settle();
    }

    /**
     * afterTextChanged fires on every setText, even with an unchanged value, so each refresh is
     * counted.
     */
    private void count(TextView view, int event) {
        view.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                mEvents[event]++;
            }
        });
    }

    private void settle() throws Exception {
        // Polls until both pairs match; after a month change, for example, grids built 2 against
        // counts 1 keeps it waiting for the new grid's counts.
        await(() -> mEvents[0] == mEvents[1] && mEvents[2] == mEvents[3]);
    }

    private View cell(int index) {
        return mGrid.getChildAt(index);
    }

    private RecyclerView list() {
        return mActivity.findViewById(R.id.daily_class);
    }

    private String text(int id) {
        return ((TextView) mActivity.findViewById(id)).getText().toString();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Adds a day offset to now; Calendar.add carries across month and year ends.
     */
    private static Calendar day(int offset) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, offset);
        return day;
    }

    /** The grid index of the first of the month: weeks start on Sunday. */
    private static int first(int year, int month) {
        // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so subtracting 1 gives the column, and
        // a month that starts on a Wednesday (4) begins at index 3; the month argument is 1-based,
        // hence month - 1.
        Calendar c = Calendar.getInstance();
        c.set(year, month - 1, 1);
        return c.get(Calendar.DAY_OF_WEEK) - 1;
    }

    /** Pages to the day's month with the arrows and taps its cell. */
    private View showDay(Calendar day) throws Exception {
        // Months are compared as year * 12 + month, so a December and the January after it are
        // exactly 1 apart.
        int wanted = day.get(Calendar.YEAR) * 12 + day.get(Calendar.MONTH) + 1;
        while (true) {
            // The month label carries a trailing space after its suffix, hence the trim.
            int shown = Integer.parseInt(text(R.id.year_tv).replace("年", "")) * 12
                    + Integer.parseInt(text(R.id.month_tv).replace("月", "").trim());
            if (shown == wanted) {
                break;
            }
            // Each arrow click moves one month, followed by settle before the labels are read
            // again.
            mActivity.findViewById(shown < wanted ? R.id.next_month : R.id.previous_month).performClick();
            settle();
        }
        // The index is the first's column plus the date minus one: with the first at index 3, the
        // 10th is cell 12.
        View cell = cell(first(day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1) + day.get(Calendar.DATE) - 1);
        cell.performClick();
        settle();
        assertEquals((day.get(Calendar.MONTH) + 1) + "月" + day.get(Calendar.DATE) + "日", text(R.id.selected_date_tv));
        return cell;
    }

    private View row(String title) {
        // Only rows laid out as children are searched; a title not found fails with an
        // AssertionError carrying that title.
        for (int i = 0; i < list().getChildCount(); i++) {
            if (text(list().getChildAt(i), R.id.lesson_title).equals(title)) {
                return list().getChildAt(i);
            }
        }
        throw new AssertionError(title);
    }

    @Test
    public void aDayShowsItsLessonCountAndListAndALessonEntersByItsStatus() throws Exception {
        // The days checked are relative to today, so the expectations hold on any date.
        host();
        // A long-term room began a week ago: it is on now.
        View cell = showDay(day(-7));
        assertEquals("1", text(cell, R.id.class_count_day));
        assertEquals("课节数: 1", text(R.id.classes_count));
        View row = row("书法 每周一练");
        assertEquals("上课中", text(row, R.id.lesson_status));
        assertEquals("赵老师", text(row, R.id.lesson_teacher));
        // A lesson under way enters its room directly, here GroupClassActivity for room 20005.
        row.performClick();
        Intent room = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(GroupClassActivity.class.getName(), room.getComponent().getClassName());
        assertEquals(20005, room.getLongExtra(LiveRoomActivity.EXTRA_ROOM_ID, 0));

        showDay(day(1));
        // A lesson not yet begun opens CountDownActivity instead, with its join code and the
        // user's nickname as extras.
        row("第3讲 不等式").performClick();
        Intent countDown = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(CountDownActivity.class.getName(), countDown.getComponent().getClassName());
        assertEquals("mc0301", countDown.getStringExtra("code"));
        assertEquals("陈明", countDown.getStringExtra("nickName"));

        showDay(day(-1));
        row = row("Unit 2 Colors");
        assertEquals("已结束", text(row, R.id.lesson_status));
        // An ended lesson starts nothing and only shows a message in the HUD.
        row.performClick();
        assertNull(shadowOf(mActivity).getNextStartedActivity());
        assertEquals("该课程已结束", text(R.id.svprogresshud_text));

        showDay(day(5));
        // A day without lessons replaces the list with the empty view and counts zero.
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.no_lesson_view).getVisibility());
        assertEquals(View.GONE, list().getVisibility());
        assertEquals("课节数: 0", text(R.id.classes_count));

        // On a phone, the join-code entry opens SimpleLoginActivity as a new screen.
        mActivity.findViewById(R.id.enter_room_code_tv).performClick();
        assertEquals(SimpleLoginActivity.class.getName(), shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "large")
    public void onATabletSpinnersChooseTheMonthAndTheJoinCodeOpensADialog() throws Exception {
        // The large qualifier selects the tablet layout, where a month spinner replaces the month
        // label.
        host();
        assertEquals(View.GONE, mActivity.findViewById(R.id.month_tv).getVisibility());
        Spinner months = mActivity.findViewById(R.id.month_spinner);
        assertEquals(View.VISIBLE, months.getVisibility());
        int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
        // Spinner positions are 0-based and month is 1-based, so month % 12 selects the next
        // month: in June (6), position 6 is July, and in December it wraps to position 0, January.
        months.setSelection(month % 12);
        settle();
        // next is the 1-based month after this one, whose first day must read 1 at its weekday's
        // index.
        int next = month % 12 + 1;
        assertEquals("1", text(cell(first(Calendar.getInstance().get(Calendar.YEAR), next)), R.id.day_date));

        // On a tablet, the join-code entry opens SimpleEnterRoomDialogFragment as a child of the
        // calendar fragment instead of starting an activity.
        mActivity.findViewById(R.id.enter_room_code_tv).performClick();
        shadowOf(getMainLooper()).idle();
        assertNull(shadowOf(mActivity).getNextStartedActivity());
        assertTrue(mActivity.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager()
                .getFragments().get(0) instanceof SimpleEnterRoomDialogFragment);
    }

    /**
     * Clicks the label that opens the picker, finds the dialog by tag among the calendar
     * fragment's children, sets the NumberPicker value and confirms with the decide button,
     * settling after both clicks.
     */
    private void pick(String tag, int id, int position) throws Exception {
        mActivity.findViewById(id).performClick();
        settle();
        DialogFragment dialog = (DialogFragment) mActivity.getSupportFragmentManager().getFragments().get(0)
                .getChildFragmentManager().findFragmentByTag(tag);
        ((NumberPicker) dialog.getDialog().findViewById(R.id.item_picker)).setValue(position);
        dialog.getDialog().findViewById(R.id.btn_dialog_decide).performClick();
        settle();
    }

    /** The grid shows February of the year: the first on its weekday, and the 28 days after it. */
    private void assertFebruary(int year) {
        assertEquals("2月 ", text(R.id.month_tv));
        assertEquals(year + "年", text(R.id.year_tv));
        Calendar march = Calendar.getInstance();
        // Calendar is lenient, so 29 February rolls to 1 March in a common year; the cell 28 after
        // the first therefore reads 29 in a leap year and 1 otherwise.
        march.set(year, Calendar.FEBRUARY, 29);
        assertEquals("1", text(cell(first(year, 2)), R.id.day_date));
        assertEquals(String.valueOf(march.get(Calendar.DATE)), text(cell(first(year, 2) + 28), R.id.day_date));
    }

    @Test
    public void arrowsSwipePickersAndTodayMoveTheMonth() throws Exception {
        host();
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // Position 0 of the month picker is January.
        pick("MonthPickerDialogFragment", R.id.month_tv, 0);
        assertEquals("1月 ", text(R.id.month_tv));
        // From the 31st the next month is February, not the March that a 31 February would be.
        cell(first(year, 1) + 30).performClick();
        settle();
        mActivity.findViewById(R.id.next_month).performClick();
        settle();
        assertFebruary(year);

        // A drag from 80% to 20% of the grid's width at a fixed height over 150 ms is a swipe
        // left, which advances one month.
        long t = SystemClock.uptimeMillis();
        float[] xs = {mGrid.getWidth() * 0.8f, mGrid.getWidth() * 0.5f, mGrid.getWidth() * 0.2f, mGrid.getWidth() * 0.2f};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < xs.length; i++) {
            mGrid.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, actions[i], xs[i], 30, 0));
        }
        settle();
        assertEquals("3月 ", text(R.id.month_tv));
        // The grid goes back to February before the year changes, so the year pick can be seen to
        // keep the month.
        mActivity.findViewById(R.id.previous_month).performClick();
        settle();

        // Position 2 of the year picker is last year; the month stays February.
        pick("ItemPickerDialogFragment", R.id.year_tv, 2);
        assertFebruary(year - 1);
        // Last year is the first of the three years offered: no month before its January.
        pick("MonthPickerDialogFragment", R.id.month_tv, 0);
        mActivity.findViewById(R.id.previous_month).performClick();
        settle();
        // At the lower bound the arrow is refused: January stays, and the HUD reports it.
        assertEquals("1月 ", text(R.id.month_tv));
        assertEquals("超出选择范围", text(R.id.svprogresshud_text));

        // The today button returns to the current month and year and selects today's date.
        mActivity.findViewById(R.id.today_btn).performClick();
        settle();
        Calendar today = Calendar.getInstance();
        assertEquals((today.get(Calendar.MONTH) + 1) + "月 ", text(R.id.month_tv));
        assertEquals(year + "年", text(R.id.year_tv));
        assertEquals((today.get(Calendar.MONTH) + 1) + "月" + today.get(Calendar.DATE) + "日", text(R.id.selected_date_tv));
    }

    @Test
    public void choosingAnotherPartnerSwitchesTheSessionAndReloadsTheTabs() throws Exception {
        host();
        String token = UserAccount.getInstance().getCurrentUser().getToken();
        ((Spinner) mActivity.findViewById(R.id.partnerSpinner)).setSelection(1);
        // The host's callback runs once per partner switch; waiting on it lets the switch reach
        // the host before the session is checked.
        await(() -> mActivity.switches == 1);
        settle();
        assertFalse(token.equals(UserAccount.getInstance().getCurrentUser().getToken()));
        assertFalse(AppConstants.showPlaybackTab);
        // The chosen position is cached as the string "1".
        assertEquals("1", CacheManager.getInstance().getString("SELECTED_PARTNER_POSITION"));
        // The playback tab hears of it through the home's shared view model.
        assertEquals("", ViewModelProviders.of(mActivity).get(BJYPlaybackVm.class).getSwitchLoginSuccess().getValue().privateDomain);
        // The second partner has one lesson, within half an hour: on the grid of this month.
        int lessons = 0;
        // Summing every cell's count covers the whole grid, so the single lesson is found whatever
        // day it falls on.
        for (int i = 0; i < mGrid.getChildCount(); i++) {
            lessons += Integer.parseInt(text(cell(i), R.id.class_count_day));
        }
        assertEquals(1, lessons);
    }

    @Test
    public void withoutTheLoginBundleThePartnersComeFromTheServer() throws Exception {
        // An automatic login opens the org home without the bundle.
        AppTestSupport.login(SERVER.api, "1001");
        // Passing null leaves the fragment without arguments.
        host(null);
        Spinner partners = mActivity.findViewById(R.id.partnerSpinner);
        // The spinner fills only after the partners arrive from the server, so the test waits for
        // both entries; the first is selected.
        await(() -> partners.getCount() == 2);
        assertEquals("晨光教育", partners.getSelectedItem().toString());
        assertEquals("星河学堂", partners.getItemAtPosition(1).toString());
    }
}
