/*
 * Takes one playback download through the DownloadManager from BJYDownloadService, from a new task
 * to the finish. It checks that the task is stored under a per-user folder, read back from there,
 * and fully removed by delete. Listener events are posted to the main looper, so the test polls
 * the status while it idles that looper and records the events in order. Loading the "room" info
 * and then "course" again shows that the task comes back from the folder.
 */
package com.ixtavan.live.service;

import com.ixtavan.live.LiveTestRunner;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.baijiayun.download.DownloadListener;
import com.baijiayun.download.DownloadManager;
import com.baijiayun.download.DownloadTask;
import com.baijiayun.download.constant.TaskStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(LiveTestRunner.class)
public class BJYDownloadServiceTest {

    @Test
    public void aDownloadRunsToFinishIsKeptInItsFolderAndDeleteRemovesItsFile() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // As the playback list sets it up: per-user folder, "course" download info.
        DownloadManager manager = BJYDownloadService.getDownloadManager(app);
        // The folder is per user, keyed by the number, under the app's files dir, and it ends with
        // a separator.
        String folder = app.getFilesDir() + File.separator + "baijiayun_video_downloaded" + File.separator + "13800000000" + File.separator;
        manager.setTargetFolder(folder);
        manager.loadDownloadInfo("course", false);

        // blockingFirst waits for the task the observable creates; it stays New until start.
        DownloadTask task = manager.newPlaybackDownloadTask("Math12", 1001L, 12L, "token", "Math,2020-01-01,,60").blockingFirst();
        assertEquals(TaskStatus.New, task.getTaskStatus());
        List<String> events = new ArrayList<>();
        task.setDownloadListener(new DownloadListener() {
            @Override
            public void onStart(DownloadTask t) {
                events.add("start");
            }

            @Override
            public void onStop(DownloadTask t) {
                events.add("stop");
            }

            @Override
            public void onSuccess(DownloadTask t) {
                events.add("success");
            }

            @Override
            public void onError(DownloadTask t, Throwable e) {
                events.add("error");
            }

            @Override
            public void onProgress(DownloadTask t, long current, long total, int progress) {
                events.add(String.valueOf(progress));
            }
        });
        // start sets Downloading right away, as the next assertion checks before any looper work
        // runs.
        task.start();
        assertEquals(TaskStatus.Downloading, task.getTaskStatus());
        // Polls for at most 10 s, sleeping 20 ms and idling the main looper each round so the
        // posted callbacks run; the assertion after it fails if the deadline came first.
        long deadline = System.currentTimeMillis() + 10_000;
        while (task.getTaskStatus() != TaskStatus.Finish && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }

        assertEquals(TaskStatus.Finish, task.getTaskStatus());
        assertEquals(100, task.getProgress());
        assertEquals("start", events.get(0));
        // The last progress event, "100", comes just before "success", hence index size - 2.
        assertEquals("100", events.get(events.size() - 2));
        assertEquals("success", events.get(events.size() - 1));
        File video = new File(task.getVideoFilePath());
        assertTrue(video.length() > 0);
        // The offline list keeps only tasks whose file path holds the target folder.
        assertTrue(task.getVideoFilePath().contains(manager.getTargetFolder()));
        assertEquals(1, manager.getAllTasks().size());

        // Kept in the folder: loading the other kind and back reads it from there again.
        manager.loadDownloadInfo("room", false);
        // Loading "room" info shows no tasks; loading "course" again must read the finished task
        // back.
        assertTrue(manager.getAllTasks().isEmpty());
        manager.loadDownloadInfo("course", false);
        DownloadTask kept = manager.getTaskByRoom(1001L, 12L);
        assertEquals(TaskStatus.Finish, kept.getTaskStatus());
        assertEquals("token", kept.getVideoDownloadInfo().videoToken);

        // Deleting as the list does leaves nothing behind.
        kept.deleteFiles();
        manager.deleteTask(kept);
        assertFalse(video.exists());
        assertNull(manager.getTaskByRoom(1001L, 12L));
        assertEquals(0, new File(folder).list().length);
    }
}
