/*
 * Backs the downloads list. setDownloader loads the manager's tasks and gives each one the same
 * listener, so any start, stop, success, error or progress event redraws that task's row, found by
 * its position. Beside the list sit the selection-mode flag and a set of tasks checked for
 * deletion. The isAllDelete flag keeps the select-all box in step with the row boxes. sureDelete
 * removes the checked tasks from the manager and from disk, clears the selection and reads the
 * list again. Before setDownloader the list is empty, so getTaskCount is 0.
 */
package com.ixtavan.live.logic.download;

import android.os.Environment;
import android.os.StatFs;

import com.baijiayun.download.DownloadListener;
import com.baijiayun.download.DownloadManager;
import com.baijiayun.download.DownloadTask;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps the listed download tasks, the rows checked for deletion and whether selection mode is
 * on; every task's progress and state changes redraw its row.
 */
public class DownloadCoursePresenter implements DownloadCourseContract.DownloadCoursePresenter {

    private DownloadCourseContract.DownloadCourseView view;
    private DownloadManager downloader;
    /**
     * The rows, in display order; positions passed in by the view index into this list, and it is
     * replaced whole by setDownloader and sureDelete.
     */
    private List<DownloadTask> tasks = new ArrayList<>();
    /**
     * Membership is tested on the task objects themselves, so a row counts as checked only while
     * its task here matches one held in tasks; checking a row twice leaves one entry.
     */
    private Set<DownloadTask> deleteTasks = new HashSet<>();
    private boolean isCheckBoxShown;
    /**
     * Tracks whether every row is checked; onDeleteChecked changes it only when that truth
     * changes, so the view is not told again and again.
     */
    private boolean isAllDelete;

    /**
     * One instance serves every task, since each event is handled the same way: look the task up
     * and redraw its row.
     */
    private final DownloadListener listener = new DownloadListener() {
        @Override
        public void onStart(DownloadTask task) {
            notifyTaskChanged(task);
        }

        @Override
        public void onStop(DownloadTask task) {
            notifyTaskChanged(task);
        }

        @Override
        public void onSuccess(DownloadTask task) {
            notifyTaskChanged(task);
        }

        @Override
        public void onError(DownloadTask task, Throwable e) {
            notifyTaskChanged(task);
        }

        @Override
        public void onProgress(DownloadTask task, long current, long total, int progress) {
            notifyTaskChanged(task);
        }
    };

    public DownloadCoursePresenter(DownloadCourseContract.DownloadCourseView view) {
        this.view = view;
    }

    private void notifyTaskChanged(DownloadTask task) {
        // indexOf gives -1 for a task no longer in the list, such as one that was just deleted,
        // and that case redraws nothing.
        int position = tasks.indexOf(task);
        if (position >= 0) {
            view.notifyItemChanged(position);
        }
    }

    @Override
    public void setDownloader(DownloadManager downloader) {
        this.downloader = downloader;
        tasks = downloader.getAllTasks();
        for (DownloadTask task : tasks) {
            task.setDownloadListener(listener);
        }
    }

    @Override
    public DownloadManager getDownloader() {
        return downloader;
    }

    @Override
    public int getTaskCount() {
        return tasks.size();
    }

    @Override
    public DownloadTask getTask(int position) {
        return tasks.get(position);
    }

    @Override
    public long getAvailableExternalMemorySize() {
        // StatFs reads the file system that holds the external storage directory.
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // The cast comes before the multiply so the int product cannot overflow: 1,000,000 free
        // blocks of 4096 bytes is 4,096,000,000, above the int limit of 2,147,483,647.
        return (long) stat.getAvailableBlocks() * stat.getBlockSize();
    }

    @Override
    public long getExternalMemorySize() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return (long) stat.getBlockCount() * stat.getBlockSize();
    }

    @Override
    public void allStartDownload() {
        for (DownloadTask task : tasks) {
            task.start();
        }
    }

    @Override
    public void allPause() {
        for (DownloadTask task : tasks) {
            task.pause();
        }
    }

    @Override
    public void isCheckBoxChanged(boolean isShow) {
        isCheckBoxShown = isShow;
        // Every row shows or hides its box, so the whole list is redrawn.
        view.notifyDataSetChanged();
    }

    @Override
    public boolean isCheckBoxShown() {
        return isCheckBoxShown;
    }

    @Override
    public boolean isDeleteChecked(int position) {
        return deleteTasks.contains(tasks.get(position));
    }

    @Override
    public void onDeleteChecked(int position, boolean isChecked) {
        if (isChecked) {
            deleteTasks.add(tasks.get(position));
        } else {
            deleteTasks.remove(tasks.get(position));
        }
        // A toggle on mismatch: with 3 tasks and 2 checked, checking the third makes 3 == 3, so
        // the flag goes from false to true and the select-all box is checked; unchecking one then
        // gives 2 != 3 and it goes back to false.
        if (isAllDelete != (deleteTasks.size() == tasks.size())) {
            isAllDelete = !isAllDelete;
            view.onCheckBoxChanged(isAllDelete);
        }
    }

    @Override
    public void allDelete() {
        deleteTasks.addAll(tasks);
        isAllDelete = true;
    }

    @Override
    public void cancelAllDelete() {
        deleteTasks.clear();
        isAllDelete = false;
    }

    @Override
    public void onAllDeleteChanged(boolean isAllDelete) {
        // Only the flag changes here; the set of checked tasks is left as it is.
        this.isAllDelete = isAllDelete;
    }

    @Override
    public void onAllCancelChanged(boolean isAllCancel) {
        this.isAllDelete = !isAllCancel;
    }

    @Override
    public void sureDelete() {
        // Each checked task is dropped from the manager first and then has its files removed.
        for (DownloadTask task : deleteTasks) {
            downloader.deleteTask(task);
            task.deleteFiles();
        }
        // Clears the selection once the loop is done, because the loop walks this same set.
        cancelAllDelete();
        // Read again so that positions and the count match the tasks that remain.
        tasks = downloader.getAllTasks();
    }
}
