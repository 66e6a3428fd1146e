/*
 * Drives the live-course tab of the main screen for partner 1001 against the shared test server.
 * The test seeds six month-old rooms, checks that the list loads ten rows a page and fetches the
 * rest on an upward drag, then reads the status, enter button and tags of the known rooms. It then
 * narrows the list by search and follows one row's share, modify, enter and delete actions to
 * their screens and the emptied list. The row and pull helpers read the fields that openHome sets,
 * so openHome must run first.
 */
package com.ixtavan.live.fragment;

import com.ixtavan.live.LiveTestRunner;
import static com.ixtavan.live.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.ixtavan.live.AppTestSupport.text;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.baijiayun.live.ui.LiveRoomTripleActivity;
import com.ixtavan.live.AppConstants;
import com.ixtavan.live.AppTestSupport;
import com.ixtavan.live.R;
import com.ixtavan.live.data.model.CourseAddModel;
import com.ixtavan.live.activity.CourseCreateActivity;
import com.ixtavan.live.activity.MainActivity;
import com.ixtavan.live.activity.ShareActivity;
import com.ixtavan.live.network.WebServer;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

@RunWith(LiveTestRunner.class)
public class LiveCourseListFragmentTest {

    @ClassRule
    public static final AppTestSupport.Server SERVER = new AppTestSupport.Server();

    private MainActivity home;
    private LiveCourseListFragment live;
    private RecyclerView list;

    private void openHome() throws Exception {
        // The list field points at the fragment's own RecyclerView, so row(n) reads rows from this
        // tab only.
        home = AppTestSupport.openMain(SERVER.api, "1001");
        live = AppTestSupport.fragment(home, LiveCourseListFragment.class);
        list = (RecyclerView) live.getView().findViewById(R.id.course_list_rv);
    }

    private View row(int position) {
        return AppTestSupport.row(list, position);
    }

    /** A finger drag of dy pixels over the list (up when negative). */
    private void pull(float dy) {
        // The touches go to the refresh layout that holds the list, not to the RecyclerView.
        View layout = live.getView().findViewById(R.id.course_list_refresh);
        long now = SystemClock.uptimeMillis();
        // An upward drag starts 10 px above the layout's bottom and a downward one 10 px below its
        // top, so the whole drag stays inside the layout; with height 800 and dy -300 the finger
        // goes 790, 640, 490.
        float y = dy < 0 ? layout.getHeight() - 10 : 10;
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, y, 0));
        // Two MOVE events, half the distance and then all of it, 10 ms apart, give the layout real
        // motion between DOWN and UP; every event shares the downTime now.
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 50, y + dy / 2, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 50, y + dy, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 30, MotionEvent.ACTION_UP, 50, y + dy, 0));
    }

    @Test
    public void coursesPageSearchAndEachRowOpensItsScreen() throws Exception {
        openHome();
        // Six more rooms, a month ago: the list (newest first) takes ten a page.
        long start = System.currentTimeMillis() / 1000 - 30 * 86400;
        for (int i = 0; i < 6; i++) {
            // Each title is a fresh local, so the lambda captures the value for its own iteration.
            String title = "旧课 " + i;
            AppTestSupport.<CourseAddModel>call(l -> WebServer.getInstance().createRoom(this, title, AppConstants.CourseType.Video,
                    10, String.valueOf(start), String.valueOf(start + 3600), 0, l));
        }
        // Reloads from the first page so the six new rooms are counted.
        live.refresh();
        // Ten is one full page. The total after paging is 11, so the server held five rooms before
        // the six were added.
        await(() -> list.getAdapter().getItemCount() == 10);
        row(9);
        // An upward drag of 300 px at the list's end loads the next page, which holds the single
        // remaining room.
        pull(-300);
        await(() -> list.getAdapter().getItemCount() == 11);

        // 20001 in two hours, 20002 on the air, 20003 ended yesterday, 20005 a long-term course.
        assertEquals("未开始", text(row(1), R.id.item_live_course_status));
        assertEquals("直播中", text(row(2), R.id.item_live_course_status));
        assertTrue(row(2).findViewById(R.id.item_live_course_enter).isEnabled());
        assertEquals("已结束", text(row(3), R.id.item_live_course_status));
        assertFalse(row(3).findViewById(R.id.item_live_course_enter).isEnabled());
        assertEquals("长期课", text(row(4), R.id.item_live_course_tags));

        // The search runs only when the editor action is sent; setting the text alone does not
        // reload the list.
        EditText search = (EditText) live.getView().findViewById(R.id.fragment_live_course_search);
        search.setText("口语");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("英语口语 每日一练", text(row(0), R.id.item_live_course_title));

        row(0).findViewById(R.id.item_live_course_share).performClick();
        // Each getNextStartedActivity call takes the intent off the queue, so the share, modify
        // and enter clicks must be read in this order.
        Intent share = shadowOf(home).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("20002", share.getStringExtra("roomId"));
        row(0).findViewById(R.id.item_live_course_modify).performClick();
        // Modify is started for a result, so its intent is read from the result queue and not from
        // the plain one.
        Intent modify = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(CourseCreateActivity.PageType.MODIFY, modify.getSerializableExtra("type"));
        assertEquals("20002", modify.getStringExtra("roomId"));
        row(0).findViewById(R.id.item_live_course_enter).performClick();
        Intent room = shadowOf(home).getNextStartedActivity();
        assertEquals(LiveRoomTripleActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("mt2002", room.getStringExtra("code"));
        // Under the partner's contact, which the home's sync keeps on the user.
        assertEquals("王晨光", room.getStringExtra("name"));

        // Delete first asks for confirmation; the positive button of the latest dialog confirms
        // it.
        row(0).findViewById(R.id.item_live_course_delete).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        await(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, live.getView().findViewById(R.id.course_list_empty).getVisibility());
        // A second refresh checks that the server deleted the room and the empty view stays up.
        live.refresh();
        await(() -> live.getView().findViewById(R.id.course_list_empty).getVisibility() == View.VISIBLE);
    }
}
