/*
 * Drives the offline-cache list of course playback downloads from two finished files down to none.
 * Two tasks are downloaded to completion through the app's download manager, and then the list
 * screen is opened for course downloads. It checks the count, the total size in the title and the
 * row text, and it toggles edit mode. A delete with nothing picked is refused, then one row is
 * deleted, then all rows, and the video files on disk are checked after each delete.
 */
package com.ixtavan.live.activity;

import com.ixtavan.live.LiveTestRunner;
import static com.ixtavan.live.AppTestSupport.await;
import static com.ixtavan.live.AppTestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.baijiayun.download.DownloadManager;
import com.baijiayun.download.DownloadTask;
import com.baijiayun.download.constant.TaskStatus;
import com.ixtavan.live.AppConstants;
import com.ixtavan.live.R;
import com.ixtavan.live.service.BJYDownloadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(LiveTestRunner.class)
public class BJYPlaybackCacheListActivityTest {

    /**
     * A finished course download of the user, kept where the playback lists keep them.
     */
    private static DownloadTask download(DownloadManager manager, String title, long roomId) throws Exception {
        // The last argument packs the title and further fields with commas, so a title that has
        // its own comma tests how the list splits that string. blockingFirst waits until the
        // manager has created the task.
        DownloadTask task = manager.newPlaybackDownloadTask(title, roomId, 0, "token" + roomId, title + ",2024/05/01,,1800").blockingFirst();
        // start only begins the download; the wait below keeps the file complete on disk before
        // the list screen reads the tasks.
        task.start();
        await(() -> task.getTaskStatus() == TaskStatus.Finish);
        return task;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void finishedDownloadsAreListedAndTheSelectedOnesDeleted() throws Exception {
        // The mobile number set here is the same segment that appears in the target folder path
        // below.
        AppConstants.mobile = "13800000001";
        Context app = RuntimeEnvironment.getApplication();
        DownloadManager manager = BJYDownloadService.getDownloadManager(app);
        manager.setTargetFolder(app.getFilesDir().getAbsolutePath() + "/baijiayun_video_downloaded/13800000001/null/");
        manager.loadDownloadInfo("course", false);
        // A comma in a title stays in it; the list still reads every download after it.
        DownloadTask hello = download(manager, "Unit 1, Hello", 20201);
        DownloadTask colors = download(manager, "Unit 2 Colors", 20202);

        BJYPlaybackCacheListActivity cache = Robolectric.buildActivity(BJYPlaybackCacheListActivity.class,
                new Intent(app, BJYPlaybackCacheListActivity.class).putExtra("isCourse", true)).setup().get();
        RecyclerView list = (RecyclerView) cache.findViewById(R.id.recyclerView);
        // The adapter is filled after the screen loads the tasks, so the row count is polled
        // rather than read at once.
        await(() -> list.getAdapter().getItemCount() == 2);
        View title = cache.findViewById(R.id.tvTitle);
        View edit = cache.findViewById(R.id.tvRight);
        View delete = cache.findViewById(R.id.tvOps);
        // The title shows the total size of all cached files; once every download is deleted the
        // same view reads 0M.
        assertEquals("离线缓存(0.50M)", text(title));
        assertEquals("已缓存2个视频", text(cache.findViewById(R.id.tvPlaybackTotal)));
        assertEquals("Unit 1, Hello", text(row(list, 0).findViewById(R.id.tvTitle)));
        assertEquals("2024/05/01", text(row(list, 0).findViewById(R.id.tvDate)));

        // tvRight toggles edit mode: the title and the button text change and the delete button
        // becomes visible.
        edit.performClick();
        assertEquals("编辑", text(title));
        assertEquals("完成", text(edit));
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        // With no row selected, delete only shows this toast, and both rows stay in the list.
        assertEquals("请至少选择一项", ShadowToast.getTextOfLatestToast());

        // In edit mode the row's ivDownLoad acts as its selection mark. Deleting then removes only
        // the first row and its video file, while the second file stays.
        row(list, 0).findViewById(R.id.ivDownLoad).performClick();
        delete.performClick();
        assertEquals(1, list.getAdapter().getItemCount());
        assertFalse(new File(hello.getVideoFilePath()).exists());
        assertTrue(new File(colors.getVideoFilePath()).exists());

        // ivCheckAll selects every remaining row. Deleting then empties the screen, the manager's
        // task list and the disk.
        cache.findViewById(R.id.ivCheckAll).performClick();
        delete.performClick();
        assertEquals(View.VISIBLE, cache.findViewById(R.id.layoutEmpty).getVisibility());
        assertTrue(manager.getAllTasks().isEmpty());
        assertFalse(new File(colors.getVideoFilePath()).exists());

        // Back pressed in edit mode leaves edit mode and restores the plain title instead of
        // finishing the screen.
        cache.findViewById(R.id.ivBack).performClick();
        assertEquals("离线缓存(0M)", text(title));
        assertFalse(cache.isFinishing());
    }
}
