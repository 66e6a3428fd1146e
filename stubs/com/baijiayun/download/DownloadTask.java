/*
 * Stand-in for the download SDK's playback download task. The video bytes are the platform's:
 * the stand-in writes a small placeholder file of VIDEO_SIZE bytes chunk by chunk on its own
 * thread (New -> Downloading -> Finish, or Pause / Error), then a one-line signal file, and
 * reports start, stop, progress, success and errors on the main thread. Resuming goes on from
 * the bytes already written.
 */
package com.baijiayun.download;

import android.os.Handler;
import android.os.Looper;

import com.baijiayun.download.constant.TaskStatus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class DownloadTask {

    static final long VIDEO_SIZE = 256 * 1024;
    private static final int CHUNK = 16 * 1024;
    private static final long CHUNK_MILLIS = 50;

    private final DownloadModel video;
    private final DownloadModel signal;
    private volatile TaskStatus status = TaskStatus.New;
    private transient DownloadManager manager;
    private transient volatile DownloadListener listener;
    /** Bumped on every state change, so a stopped transfer and its late callbacks stand down. */
    private transient volatile int run;

    DownloadTask(DownloadManager manager, DownloadModel video, DownloadModel signal) {
        this.manager = manager;
        this.video = video;
        this.signal = signal;
    }

    /** After loading from the record: a transfer cut off by the end of the process is paused. */
    boolean attach(DownloadManager manager) {
        this.manager = manager;
        boolean wasDownloading = status == TaskStatus.Downloading;
        if (wasDownloading) {
            status = TaskStatus.Pause;
        }
        return wasDownloading;
    }

    public TaskStatus getTaskStatus() {
        return status;
    }

    public int getProgress() {
        return (int) (new File(getVideoFilePath()).length() * 100 / VIDEO_SIZE);
    }

    public void setDownloadListener(DownloadListener listener) {
        this.listener = listener;
    }

    public DownloadModel getVideoDownloadInfo() {
        return video;
    }

    public DownloadModel getSignalDownloadInfo() {
        return signal;
    }

    public String getVideoFilePath() {
        return video.getFilePath();
    }

    public void start() {
        if (status == TaskStatus.Downloading || status == TaskStatus.Finish) {
            return;
        }
        int current = change(TaskStatus.Downloading);
        post(() -> {
            if (listener != null) {
                listener.onStart(this);
            }
        });
        new Thread(() -> download(current), "download-" + video.targetName).start();
    }

    public void pause() {
        if (status != TaskStatus.Downloading) {
            return;
        }
        change(TaskStatus.Pause);
        post(() -> {
            if (listener != null) {
                listener.onStop(this);
            }
        });
    }

    /** Stops the transfer; what was written stays until deleteFiles. */
    public void cancel() {
        pause();
    }

    public void deleteFiles() {
        change(TaskStatus.New);
        new File(video.getFilePath()).delete();
        new File(signal.getFilePath()).delete();
    }

    private int change(TaskStatus to) {
        int current;
        synchronized (this) {
            status = to;
            current = ++run;
        }
        manager.save();
        return current;
    }

    private void download(int current) {
        try {
            File file = new File(getVideoFilePath());
            file.getParentFile().mkdirs();
            long length;
            do {
                length = writeChunk(file, current);
                if (length < 0) {
                    return;
                }
                long done = length;
                post(() -> {
                    if (current == run && listener != null) {
                        listener.onProgress(this, done, VIDEO_SIZE, (int) (done * 100 / VIDEO_SIZE));
                    }
                });
                Thread.sleep(CHUNK_MILLIS);
            } while (length < VIDEO_SIZE);
            try (OutputStream out = new FileOutputStream(signal.getFilePath())) {
                out.write(("room " + signal.roomId + " session " + signal.sessionId + " token " + signal.videoToken + "\n").getBytes("UTF-8"));
            }
            post(() -> end(current, null));
        } catch (IOException | InterruptedException e) {
            post(() -> end(current, e));
        }
    }

    /** Appends one chunk unless the transfer was stopped (-1); returns the bytes written so far. */
    private synchronized long writeChunk(File file, int current) throws IOException {
        if (current != run) {
            return -1;
        }
        long length = file.length();
        if (length < VIDEO_SIZE) {
            try (OutputStream out = new FileOutputStream(file, true)) {
                out.write(new byte[(int) Math.min(CHUNK, VIDEO_SIZE - length)]);
            }
            length = file.length();
        }
        return length;
    }

    private void end(int current, Throwable error) {
        if (current != run) {
            return;
        }
        change(error == null ? TaskStatus.Finish : TaskStatus.Error);
        if (listener != null) {
            if (error == null) {
                listener.onSuccess(this);
            } else {
                listener.onError(this, error);
            }
        }
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
