/*
 * Keeps one process-wide download manager with a started service around it, and restarts failed
 * downloads when the network returns. getDownloadManager starts the service if the system does not
 * list it as running, creates the manager once and registers a network listener. That listener and
 * the static isNetWorkDisconnect flag together restart tasks in Error state only after a
 * disconnect has been seen. Destroying the service unregisters the listener.
 */
package com.ixtavan.live.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.widget.Toast;

import com.baijiayun.download.DownloadManager;
import com.baijiayun.download.DownloadTask;
import com.baijiayun.download.OnNetChangeListener;
import com.baijiayun.download.constant.TaskStatus;
import com.baijiayun.livecore.utils.ToastCompat;

import java.util.List;

public class BJYDownloadService extends Service {
    /**
     * Shared by every caller of getDownloadManager and by the listener callbacks; it is created on
     * the first request and never cleared here.
     */
    private static DownloadManager manager;
    /**
     * Set on disconnect or when no network is available, and cleared on Wi-Fi or mobile, so a
     * reconnect restarts errored tasks only if a drop came first.
     */
    private static boolean isNetWorkDisconnect = false;

    // 启动下载服务（如未运行）并返回共享的下载管理器
    public static DownloadManager getDownloadManager(Context ctx) {
        if (ctx != null && (!isServiceRunning(ctx))) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ctx.startService(new Intent(ctx, BJYDownloadService.class));
            } else {
                ctx.startService(new Intent(ctx, BJYDownloadService.class));
            }
        }

        // The passed context is used only for the first creation; later calls reuse the existing
        // manager.
        if (manager == null) {
            manager = DownloadManager.getInstance(ctx);
        }
        registerNetReceiver(ctx);
        return manager;
    }

    private static void registerNetReceiver(Context ctx) {
        if (manager != null) {
            manager.registerNetReceiver(new OnNetChangeListener() {
                @Override
                public void onWifi() {
                    if (manager != null) {
                        for (DownloadTask task : manager.getAllTasks()) {
                            // Errors that happened while connected are left alone; only errored
                            // tasks are restarted, and only after a drop.
                            if (task.getTaskStatus() == TaskStatus.Error && isNetWorkDisconnect) {
                                task.start();
                            }
                        }
                    }
                    isNetWorkDisconnect = false;
                }

                @Override
                public void onMobile() {
                    if (manager != null) {
                        for (DownloadTask task : manager.getAllTasks()) {
                            if (task.getTaskStatus() == TaskStatus.Error && isNetWorkDisconnect) {
                                // Shows the mobile-data notice once for each task it restarts.
                                showToastMessage(ctx, "当前正在使用4G下载");
                                task.start();
                            }
                        }
                    }
                    isNetWorkDisconnect = false;
                }

                @Override
                public void onDisConnect() {
                    showToastMessage(ctx, "网络已断开，请检查网络");
                    isNetWorkDisconnect = true;
                }

                @Override
                public void onNoAvailable() {
                    showToastMessage(ctx, "网络已断开，请检查网络");
                    isNetWorkDisconnect = true;
                }
            });
        }
    }


    private static void showToastMessage(Context context, String msg) {
        ToastCompat.showToast(context, msg, Toast.LENGTH_SHORT);
    }

    /**
     * Scans every running service that ActivityManager reports for this class name; a null manager
     * or an empty list counts as not running.
     */
    public static boolean isServiceRunning(Context mContext) {
        ActivityManager manager = (ActivityManager) mContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> runningService = null;
        if (manager != null) {
            runningService = manager
                    .getRunningServices(Integer.MAX_VALUE);
        }
        if (runningService == null || runningService.size() == 0) {
            return false;
        }

        for (int i = 0; i < runningService.size(); i++) {
            if (runningService.get(i).service.getClassName().equals(BJYDownloadService.class.getName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (manager != null) {
            manager.unregisterNetReceiver();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service cannot be bound and runs only as a started service.
        return null;
    }

}
