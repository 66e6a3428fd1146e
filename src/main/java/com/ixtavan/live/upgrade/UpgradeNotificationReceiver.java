/*
 * Handles the click broadcast from the upgrade notification. If UpgradeService is no longer
 * running, it opens the package installer on the cached APK, building the URI the same way as
 * UpgradeManager.setupApk; while the service still runs, the click only prints a line.
 */
package com.ixtavan.live.upgrade;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.ixtavan.live.utils.LaunchCompat;

import java.io.File;

public class UpgradeNotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Action set on the PendingIntent in UpgradeService.createNotification.
        if ("com.ixtavan.live.notification_click".equals(intent.getAction())) {

            // The class name must stay equal to UpgradeService's full name, or a click during a
            // download would open the installer too early.
            if (!(LaunchCompat.isSpecificServiceRunning(context, "com.ixtavan.live.upgrade.UpgradeService"))) {
                // The same fixed file name that UpgradeManager.downloadApk writes to.
                File file = new File(context.getCacheDir(), "baijiayun_zhibo.apk");
                Intent install = new Intent();
                install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                install.setAction(Intent.ACTION_VIEW);
                install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri dataUri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    dataUri = BJUpgradeFileProvider.getUriForFile(context, "com.xiaoyangbao.education.upgradefileprovider", file);
                } else {
                    // 7.0以下安装器按路径读取私有目录中的文件
                    file.setReadable(true, false);
                    dataUri = Uri.fromFile(file);
                }
                install.setDataAndType(dataUri, "application/vnd.android.package-archive");
                context.startActivity(install);
            } else {
                System.out.println("hola: clicked when downloading");
            }
        }
    }
}
