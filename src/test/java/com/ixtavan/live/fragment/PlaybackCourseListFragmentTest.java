/*
 * Drives the playback tab of the main screen for partner 1001. The test waits for four rows and
 * plays the first one. It then renames, withdraws and republishes that row through its menu and
 * deletes the last row. Finally it opens the long-term room's row, which swaps in a fragment
 * listing that room's two sessions. choose() opens a row's menu, clicks one item by adapter
 * position and returns whichever dialog is latest after the click; the rename test uses it for the
 * input dialog.
 */
package com.ixtavan.live.fragment;

import com.ixtavan.live.LiveTestRunner;
import static android.os.Looper.getMainLooper;
import static com.ixtavan.live.AppTestSupport.await;
import static com.ixtavan.live.AppTestSupport.row;
import static com.ixtavan.live.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.baijiayun.videoplayer.ui.playback.PBRoomActivity;
import com.ixtavan.live.AppTestSupport;
import com.ixtavan.live.R;
import com.ixtavan.live.activity.MainActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(LiveTestRunner.class)
public class PlaybackCourseListFragmentTest {

    @ClassRule
    public static final AppTestSupport.Server SERVER = new AppTestSupport.Server();

    /**
     * Set in the test before choose() is called, which reads rows from it.
     */
    private RecyclerView list;

    /** Picks the item of the row's menu: 0 rename, 1 delete, 2 publish or withdraw. */
    private MaterialDialog choose(int position, int item) {
        row(list, position).findViewById(R.id.item_playback_course_more).performClick();
        MaterialDialog menu = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Idling for 100 ms lets the menu's list lay out. Before that,
        // findViewHolderForAdapterPosition can return null for the item.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        menu.getRecyclerView().findViewHolderForAdapterPosition(item).itemView.performClick();
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void playbacksPlayAndAreRenamedWithdrawnDeletedOrOpenedByRoom() throws Exception {
        MainActivity home = AppTestSupport.openMain(SERVER.api, "1001");
        ((TabLayout) home.findViewById(R.id.tablayout)).getTabAt(1).select();
        list = (RecyclerView) AppTestSupport.fragment(home, PlaybackCourseListFragment.class).getView().findViewById(R.id.course_list_rv);
        // Newest first; the long-term room 20005 stands as one row for its two playbacks.
        await(() -> list.getAdapter().getItemCount() == 4);
        assertEquals("物理 力与运动", text(row(list, 0), R.id.item_playback_course_name));
        assertEquals("长期课 · 2 节回放", text(row(list, 1), R.id.item_playback_course_info));
        assertEquals("地理 季风气候", text(row(list, 3), R.id.item_playback_course_name));

        row(list, 0).performClick();
        Intent play = shadowOf(home).getNextStartedActivity();
        assertEquals(PBRoomActivity.class.getName(), play.getComponent().getClassName());
        // The first row is room 20003, and it plays with session id "0".
        assertEquals("20003", play.getStringExtra(PBRoomActivity.EXTRA_ROOM_ID));
        assertEquals("0", play.getStringExtra(PBRoomActivity.EXTRA_SESSION_ID));

        MaterialDialog rename = choose(0, 0);
        rename.getInputEditText().setText("物理 复习");
        // The rename is confirmed with the positive button and then awaited until the row shows
        // the new name.
        rename.getActionButton(DialogAction.POSITIVE).performClick();
        await(() -> "物理 复习".equals(text(row(list, 0), R.id.item_playback_course_name)));
        // Item 2 toggles publishing: the first pick withdraws the playback and the second
        // publishes it again.
        choose(0, 2);
        await(() -> "未发布".equals(text(row(list, 0), R.id.item_playback_course_info)));
        choose(0, 2);
        await(() -> "已发布".equals(text(row(list, 0), R.id.item_playback_course_info)));
        // Deleting the last row needs no further click here; the count drops from four to three.
        choose(3, 1);
        await(() -> list.getAdapter().getItemCount() == 3);

        // Row 1 is still the long-term room. Clicking it swaps the container's fragment, and
        // idling lets that swap run before the lookup.
        row(list, 1).performClick();
        shadowOf(getMainLooper()).idle();
        Fragment room = home.getSupportFragmentManager().findFragmentById(R.id.base_container_fl);
        RecyclerView sessions = (RecyclerView) room.getView().findViewById(R.id.course_list_rv);
        await(() -> sessions.getAdapter().getItemCount() == 2);
        assertEquals("书法 每周一练 第2次", text(row(sessions, 0), R.id.item_playback_course_name));
        // Session rows keep their own menu button.
        assertEquals(View.VISIBLE, row(sessions, 0).findViewById(R.id.item_playback_course_more).getVisibility());
    }
}
