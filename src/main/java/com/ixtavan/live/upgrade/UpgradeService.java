/*
 * Started service that downloads the APK named by the "apk_url" extra through UpgradeManager and
 * shows the progress in a custom notification. A click on the notification goes to
 * UpgradeNotificationReceiver. Progress is shown in steps of at least 5 percent, and for a forced
 * upgrade each step is also broadcast with the "upgrade_progress" extra. The service stops itself
 * on finish or failure; UpgradeManager launches the installer itself when the download finishes.
 */
package com.ixtavan.live.upgrade;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.ixtavan.live.R;
import com.baijiahulian.common.networkv2.HttpException;

/**
 * desc: 处理客服端更新的service, 后台下载apk并发送通知
 */

public class UpgradeService extends Service {
    private NotificationManager mNotifyManager;
    private Notification.Builder mBuilder;
    private RemoteViews contentView;
    /**
     * One fixed id, so each notify replaces the same notification instead of adding a new one.
     */
    private int notifyId = 1;
    /**
     * Last percent shown; reset on finish and failure so a later download in the same instance
     * starts from 0.
     */
    private int lastPercent = 0;
    private Intent upgradeIntent;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The default start mode returned below can restart the service with a null intent after
        // its process is killed; then nothing is started.
        if (intent != null) {
            try {
                final String url = intent.getStringExtra("apk_url");
                boolean isForceUpgrade = intent.getBooleanExtra("force_upgrade", false);
                upgradeIntent = new Intent("com.ixtavan.live.upgrade");
                createNotification();
                startDownloadApk(url, isForceUpgrade);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void createNotification() {
        // Explicit broadcast to the receiver, carrying the action it checks for.
        Intent intent = new Intent(this, UpgradeNotificationReceiver.class);
        intent.setAction("com.ixtavan.live.notification_click");
        int REQUEST_CODE = 0;
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, REQUEST_CODE,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        contentView = new RemoteViews(getPackageName(), R.layout.notification_upgrade_tip);

        mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification;
        mBuilder = new Notification.Builder(this);
        // From API 26 a notification must name a channel; API 24 and up take setCustomContentView,
        // older levels setContent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("baijiayun",
                    "云端课堂", NotificationManager.IMPORTANCE_DEFAULT);
            mNotifyManager.createNotificationChannel(channel);
            notification = mBuilder.setChannelId("baijiayun")
                    .setCustomContentView(contentView)
                    .setContentIntent(pendingIntent)
                    .setSmallIcon(R.drawable.ic_launcher).build();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            notification = mBuilder.setCustomContentView(contentView).setContentIntent(pendingIntent)
                    .setSmallIcon(R.drawable.ic_launcher).build();
        } else {
            notification = mBuilder.setContent(contentView).setContentIntent(pendingIntent)
                    .setSmallIcon(R.drawable.ic_launcher).build();
        }
        mNotifyManager.notify(notifyId, notification);
    }

    private void startDownloadApk(String url, final boolean isForceUpgrade) {
        UpgradeManager.getInstance().downloadApk(this, url, new UpgradeManager.UpgradeDownloadListener() {
            @Override
            public void onDownloadFinish() {
                contentView.setTextViewText(R.id.tv_upgrade_notification_progress, "100%");
                contentView.setProgressBar(R.id.pb_upgrade_notification, 100, 100, false);
                contentView.setTextViewText(R.id.tv_upgrade_notification_tip, "下载完成");
                // The builder holds the same RemoteViews that was just changed, so rebuilding it
                // shows the new text.
                mNotifyManager.notify(notifyId, mBuilder.build());
                lastPercent = 0;
                stopSelf();
            }

            @Override
            public void onProgress(long currentByte, long totalByte) {
                // Skips reports with an unknown or negative total; with 0 of 0 bytes the division
                // gives NaN, which casts to 0.
                if (currentByte <= totalByte) {
                    // For example 5,000,000 of 20,000,000 bytes gives 25.
                    int percent = (int) (currentByte * 1f / totalByte * 100);
                    // With lastPercent 5, percents 6 to 9 are skipped and 10 is shown; 100 is
                    // always shown, even under 5 points past the last step.
                    if (percent - lastPercent >= 5 || percent == 100) {
                        contentView.setTextViewText(R.id.tv_upgrade_notification_progress, percent + "%");
                        contentView.setProgressBar(R.id.pb_upgrade_notification, 100, percent, false);
                        contentView.setTextViewText(R.id.tv_upgrade_notification_tip, "正在下载，请稍等...");
                        mNotifyManager.notify(notifyId, mBuilder.build());
                        lastPercent = percent;
                        if (isForceUpgrade) {
                            upgradeIntent.putExtra("upgrade_progress", percent);
                            sendBroadcast(upgradeIntent);
                        }
                    }
                }
            }

            @Override
            public void onFailure(HttpException e) {
                // The progress bar keeps its last value; only the tip text changes.
                contentView.setTextViewText(R.id.tv_upgrade_notification_tip, "下载失败，请重试");
                mNotifyManager.notify(notifyId, mBuilder.build());
                lastPercent = 0;
                // The notification was posted with notify, not startForeground, so it stays after
                // the service stops and its click then reaches the receiver with the service gone.
                stopSelf();
            }
        });
    }
}
