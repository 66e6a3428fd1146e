package com.ixtavan.live.logic.download;

import com.baijiayun.download.DownloadManager;
import com.baijiayun.download.DownloadTask;

/**
 * Contract between the "my downloads" screen, its list adapter and DownloadCoursePresenter.
 * Positions are those of the listed tasks.
 */
public interface DownloadCourseContract {

    interface DownloadCoursePresenter {

        /**
         * Lists the downloader's tasks and follows their progress.
         */
        void setDownloader(DownloadManager downloader);

        DownloadManager getDownloader();

        int getTaskCount();

        DownloadTask getTask(int position);

        /**
         * Bytes free and in all on the external storage that the downloads go to.
         */
        long getAvailableExternalMemorySize();

        long getExternalMemorySize();

        void allStartDownload();

        void allPause();

        /**
         * Shows or hides the row check boxes of selection mode.
         */
        void isCheckBoxChanged(boolean isShow);

        boolean isCheckBoxShown();

        boolean isDeleteChecked(int position);

        /**
         * Checks or unchecks one row; the select-all box follows whether all rows are checked.
         */
        void onDeleteChecked(int position, boolean isChecked);

        /**
         * Checks every row.
         */
        void allDelete();

        /**
         * Unchecks every row.
         */
        void cancelAllDelete();

        /**
         * The select-all box was checked (true) or unchecked.
         */
        void onAllDeleteChanged(boolean isAllDelete);

        /**
         * The select-all box was unchecked (true) or checked.
         */
        void onAllCancelChanged(boolean isAllCancel);

        /**
         * Deletes the checked tasks with their files.
         */
        void sureDelete();
    }

    interface DownloadCourseView {

        /**
         * Checks or unchecks the select-all box.
         */
        void onCheckBoxChanged(boolean isChecked);

        void notifyDataSetChanged();

        void notifyItemChanged(int position);
    }
}
