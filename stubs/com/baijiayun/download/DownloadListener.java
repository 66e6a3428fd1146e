/* Stand-in for the download SDK's task listener; every call comes on the main thread. */
package com.baijiayun.download;

public interface DownloadListener {
    void onStart(DownloadTask task);

    void onStop(DownloadTask task);

    void onSuccess(DownloadTask task);

    void onError(DownloadTask task, Throwable e);

    void onProgress(DownloadTask task, long current, long total, int progress);
}
