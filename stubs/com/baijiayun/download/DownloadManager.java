/*
 * Stand-in for the download SDK's manager of playback downloads. It keeps real task state: the
 * tasks of the target folder are kept in a record file there (one per kind of download info
 * loaded), their files are written under that folder, and it follows the phone's connectivity
 * for the app. Creating a task needs no network: the platform's video details are the stand-in
 * task's own (see DownloadTask).
 */
package com.baijiayun.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.baijiayun.constant.VideoDefinition;
import com.baijiayun.livecore.utils.LPLogger;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.Observable;

public class DownloadManager {

    private static final Gson GSON = new Gson();
    private static DownloadManager instance;

    private final Context context;
    private final List<DownloadTask> tasks = new ArrayList<>();
    private List<VideoDefinition> preferredDefinitions = Collections.emptyList();
    private String targetFolder;
    private File record;
    private BroadcastReceiver netReceiver;

    private DownloadManager(Context context) {
        this.context = context;
    }

    public static synchronized DownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManager(context.getApplicationContext());
        }
        return instance;
    }

    /** The first definition is the one new downloads take. */
    public void setPreferredDefinitionList(List<VideoDefinition> definitions) {
        preferredDefinitions = definitions;
    }

    public void setTargetFolder(String targetFolder) {
        this.targetFolder = targetFolder;
    }

    public String getTargetFolder() {
        return targetFolder;
    }

    public void loadDownloadInfo() {
        loadDownloadInfo("", false);
    }

    /**
     * Loads the tasks of the given kind kept in the target folder, unless they are the ones held
     * already. Transfers that the end of the process cut off come back paused, and restart when
     * autoStart is set.
     */
    public void loadDownloadInfo(String kind, boolean autoStart) {
        File file = new File(targetFolder, ".download_info" + kind);
        if (file.equals(record)) {
            return;
        }
        record = file;
        tasks.clear();
        List<DownloadTask> cutOff = new ArrayList<>();
        if (file.exists()) {
            try (Reader in = new FileReader(file)) {
                List<DownloadTask> loaded = GSON.fromJson(in, new TypeToken<List<DownloadTask>>() {
                }.getType());
                for (DownloadTask task : loaded) {
                    if (task.attach(this)) {
                        cutOff.add(task);
                    }
                    tasks.add(task);
                }
            } catch (IOException e) {
                LPLogger.e("cannot read " + file + ": " + e);
            }
        }
        if (autoStart) {
            for (DownloadTask task : cutOff) {
                task.start();
            }
        }
    }

    public List<DownloadTask> getAllTasks() {
        return new ArrayList<>(tasks);
    }

    public DownloadTask getTaskByRoom(long roomId, long sessionId) {
        for (DownloadTask task : tasks) {
            if (task.getVideoDownloadInfo().roomId == roomId && task.getVideoDownloadInfo().sessionId == sessionId) {
                return task;
            }
        }
        return null;
    }

    /** Stops the task and forgets it; its files stay until DownloadTask.deleteFiles. */
    public void deleteTask(DownloadTask task) {
        if (tasks.remove(task)) {
            task.cancel();
            save();
        }
    }

    /** A new task (state New) named name, in the target folder: name.mp4 and name.signal. */
    public Observable<DownloadTask> newPlaybackDownloadTask(String name, long roomId, long sessionId, String token, String extraInfo) {
        return Observable.fromCallable(() -> {
            if (TextUtils.isEmpty(targetFolder)) {
                throw new IllegalStateException("未设置下载目录");
            }
            long videoId = System.currentTimeMillis();
            DownloadModel video = new DownloadModel(roomId, sessionId, videoId, token, extraInfo, targetFolder, name + ".mp4");
            video.definition = preferredDefinitions.isEmpty() ? null : preferredDefinitions.get(0);
            DownloadModel signal = new DownloadModel(roomId, sessionId, videoId, token, extraInfo, targetFolder, name + ".signal");
            DownloadTask task = new DownloadTask(this, video, signal);
            tasks.add(task);
            save();
            return task;
        });
    }

    /** Writes the record of the loaded kind; with no task left it removes it. */
    synchronized void save() {
        if (record == null) {
            return;
        }
        if (tasks.isEmpty()) {
            record.delete();
            return;
        }
        record.getParentFile().mkdirs();
        try (Writer out = new FileWriter(record)) {
            GSON.toJson(tasks, out);
        } catch (IOException e) {
            LPLogger.e("cannot write " + record + ": " + e);
        }
    }

    /** Tells the listener of every connectivity change; a new listener replaces the last one. */
    public void registerNetReceiver(OnNetChangeListener listener) {
        unregisterNetReceiver();
        netReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                if (info == null) {
                    listener.onDisConnect();
                } else if (!info.isConnected()) {
                    listener.onNoAvailable();
                } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                    listener.onMobile();
                } else {
                    listener.onWifi();
                }
            }
        };
        context.registerReceiver(netReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void unregisterNetReceiver() {
        if (netReceiver != null) {
            context.unregisterReceiver(netReceiver);
            netReceiver = null;
        }
    }
}
