/*
 * Exercises the downloads screen against a real download manager holding two playback tasks. The
 * test creates the tasks, opens the list and checks the rows. It starts and pauses every task from
 * the toolbar, then waits until both finish. In selection mode, the select-all box follows the
 * per-row checks. Deleting the first task is checked against the manager, the files on disk and
 * the list. The manager is kept in a field so the @After hook can pause whatever is left.
 */
package com.ixtavan.live.activity;

import com.ixtavan.live.LiveTestRunner;
import static android.os.Looper.getMainLooper;
import static com.ixtavan.live.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baijiayun.download.DownloadManager;
import com.baijiayun.download.DownloadService;
import com.baijiayun.download.DownloadTask;
import com.baijiayun.download.constant.TaskStatus;
import com.ixtavan.live.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.List;

@RunWith(LiveTestRunner.class)
public class MineDownloadActivityTest {

    private DownloadManager downloader;

    /**
     * Pauses every task still held by the manager so that no download keeps running after the
     * test.
     */
    @After
    public void pauseDownloads() {
        for (DownloadTask task : downloader.getAllTasks()) {
            task.pause();
        }
    }

    @Test
    public void tasksAreListedStartedPausedAndDeleted() throws Exception {
        // The download folder and tasks as the home screen and the playback tab set them up.
        File folder = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "downloads");
        downloader = DownloadService.getDownloadManager(RuntimeEnvironment.getApplication());
        // The target folder is given as a path prefix, hence the trailing separator.
        downloader.setTargetFolder(folder.getPath() + File.separator);
        downloader.loadDownloadInfo();
        // blockingFirst waits for the task to be created. The first comma-separated field of the
        // last argument is the name shown in the row, as the assertion on "物理 力与运动" shows.
        DownloadTask first = downloader.newPlaybackDownloadTask("物理", 20003, 0, "t1", "物理 力与运动,2024-05-01,,3600").blockingFirst();
        DownloadTask second = downloader.newPlaybackDownloadTask("书法", 20005, 1, "t2", "书法 第1次,2024-05-02,,2700").blockingFirst();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MineDownloadActivity.class).putExtra("userID", "0");
        // visible() attaches the window so the RecyclerView actually lays out its rows.
        MineDownloadActivity activity = Robolectric.buildActivity(MineDownloadActivity.class, intent).setup().visible().get();
        RecyclerView list = activity.findViewById(R.id.base_list_recycler_view);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        await(() -> list.getChildCount() == 2);
        assertEquals("物理 力与运动", ((TextView) row(list, 0).findViewById(R.id.item_mine_download_name)).getText());
        // Before any start, a new task shows 等待下载.
        assertEquals("等待下载", status(list, 1));

        toolbar.getMenu().performIdentifierAction(R.id.menu_all_start, 0);
        // Start-all and pause-all change task status synchronously; only the row labels need
        // waiting for.
        assertEquals(TaskStatus.Downloading, first.getTaskStatus());
        assertEquals(TaskStatus.Downloading, second.getTaskStatus());
        toolbar.getMenu().performIdentifierAction(R.id.menu_all_pause, 0);
        assertEquals(TaskStatus.Pause, first.getTaskStatus());
        assertEquals(TaskStatus.Pause, second.getTaskStatus());
        // The paused label starts with 已暂停 followed by a space and further text, so only the
        // prefix is matched.
        await(() -> status(list, 0).startsWith("已暂停 "));
        toolbar.getMenu().performIdentifierAction(R.id.menu_all_start, 0);
        await(() -> first.getTaskStatus() == TaskStatus.Finish && second.getTaskStatus() == TaskStatus.Finish);
        // A finished row reads 已完成 and its progress bar is at 100.
        await(() -> status(list, 0).equals("已完成")
                && ((ProgressBar) row(list, 0).findViewById(R.id.item_mine_download_progress)).getProgress() == 100);

        // Selection mode: check the first row, delete, confirm.
        toolbar.getMenu().performIdentifierAction(R.id.menu_delete, 0);
        // The delete menu item switches to selection mode, showing the bottom buttons and a check
        // box on each row.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom_buttons).getVisibility());
        await(() -> row(list, 0).findViewById(R.id.item_mine_download_check).getVisibility() == View.VISIBLE);
        View selectAll = activity.findViewById(R.id.all_check_box);
        // Select-all follows whether every row is checked. With one of two rows checked it is off,
        // with both it is on, and unchecking one turns it off again.
        row(list, 1).findViewById(R.id.item_mine_download_check).performClick();
        assertFalse(selectAll.isSelected());
        row(list, 0).findViewById(R.id.item_mine_download_check).performClick();
        assertTrue(selectAll.isSelected());
        row(list, 1).findViewById(R.id.item_mine_download_check).performClick();
        assertFalse(selectAll.isSelected());
        // At this point only the first row is checked, because the second was clicked twice.
        activity.findViewById(R.id.delete_selection).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the deletion queued on the main looper after the dialog is confirmed.
        shadowOf(getMainLooper()).idle();

        List<DownloadTask> left = downloader.getAllTasks();
        assertEquals(1, left.size());
        assertEquals(second, left.get(0));
        // Deletion removes the task's video file as well as the task, and leaves the other task's
        // file in place.
        assertFalse(new File(first.getVideoFilePath()).exists());
        assertTrue(new File(second.getVideoFilePath()).exists());
        await(() -> list.getChildCount() == 1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.show_storage_size).getVisibility());
    }

    private static String status(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.item_mine_download_status)).getText().toString();
    }

    /**
     * The row after the next frame has laid the list out again.
     */
    private static View row(RecyclerView list, int position) {
        // Advancing the main looper by 20 ms runs pending layout passes, so the child returned
        // reflects the latest rebinding.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
        return list.getChildAt(position);
    }
}
