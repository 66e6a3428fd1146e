/*
 * Tests the upgrade flow against the shared test server. UpgradeManager.checkUpdate fetches an
 * AppUpdateModel, and UpgradeService, started with its URL and the force flag, downloads the APK
 * into the cache dir. While it does so it broadcasts progress, updates notification 1, starts the
 * installer and stops itself. check() turns the listener callback into a return value, start()
 * creates and starts the service, and tip() reads the notification's tip text. A failed download
 * also stops the service and leaves a failure tip.
 */
package com.ixtavan.live.upgrade;

import com.ixtavan.live.LiveTestRunner;
import static com.ixtavan.live.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baijiahulian.common.networkv2.HttpException;
import com.ixtavan.live.AppTestSupport;
import com.ixtavan.live.LiveApplication;
import com.ixtavan.live.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(LiveTestRunner.class)
public class UpgradeServiceTest {

    /**
     * The content URI the install intent is expected to carry for the cached APK.
     */
    private static final String APK_URI = "content://com.xiaoyangbao.education.upgradefileprovider/cache/baijiayun_zhibo.apk";
    @ClassRule
    public static final AppTestSupport.Server SERVER = new AppTestSupport.Server();

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void forcedUpgradeDownloadsWithProgressThenInstalls() throws Exception {
        // The home screen's check, its forced-upgrade dialog's receiver, and the service it starts.
        AppUpdateModel update = check();
        assertTrue(update.hasUpdate);
        List<Integer> progress = new ArrayList<>();
        // Stands in for the dialog's receiver and records each progress value of the upgrade
        // broadcast, with 0 when the extra is missing.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                progress.add(intent.getIntExtra("upgrade_progress", 0));
            }
        }, new IntentFilter("com.ixtavan.live.upgrade"));
        UpgradeService service = start(update.url);

        // A one-element array lets the lambda keep the intent it found.
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so it is kept in the array.
        await(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        Intent install = started[0];
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(APK_URI, install.getData().toString());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // In the app's own storage.
        assertEquals(212 * 1024, new File(app.getCacheDir(), "baijiayun_zhibo.apk").length());
        assertEquals("下载完成", tip());
        // The dialog hears of the end.
        await(() -> progress.contains(100));

        // A tap on the notification while nothing downloads installs the file.
        shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1).contentIntent.send();
        // Each poll takes the next started intent and stops at the one carrying the APK URI.
        await(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            return next != null && APK_URI.equals(next.getData().toString());
        });
    }

    @Test
    public void theCheckSendsTheInstalledVersion() throws Exception {
        // With the installed versionName set to 1.2.0, the server answers that no update exists,
        // so the version reaches the check.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.2.0";
        assertFalse(check().hasUpdate);
    }

    /**
     * Runs the check, throws an AssertionError with the message if the HTTP call fails, and waits
     * until onSuccess stores a model.
     */
    private AppUpdateModel check() throws InterruptedException {
        AppUpdateModel[] update = new AppUpdateModel[1];
        UpgradeManager.getInstance().checkUpdate(app, new UpgradeManager.UpgradeCheckListener() {
            @Override
            public void onSuccess(AppUpdateModel model) {
                update[0] = model;
            }

            @Override
            public void onFailure(HttpException e) {
                throw new AssertionError(e.getMessage());
            }
        });
        await(() -> update[0] != null);
        return update[0];
    }

    @Test
    public void failedDownloadStopsTheService() throws Exception {
        // A path under the test server's base URL that serves no APK, so the download fails.
        UpgradeService service = start(System.getProperty(LiveApplication.SERVER_PROPERTY) + "apk/missing");
        await(() -> shadowOf(service).isStoppedBySelf());
        assertEquals("下载失败，请重试", tip());
    }

    /**
     * Builds the start intent with the URL and the force flag, then runs onCreate and
     * onStartCommand with flags 0 and start id 1.
     */
    private static UpgradeService start(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpgradeService.class)
                .putExtra("apk_url", url).putExtra("force_upgrade", true);
        return Robolectric.buildService(UpgradeService.class, intent).create().startCommand(0, 1).get();
    }

    private String tip() {
        // Inflates notification 1's RemoteViews into a throwaway FrameLayout and reads the tip
        // TextView.
        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1);
        return ((TextView) notification.contentView.apply(app, new FrameLayout(app))
                .findViewById(R.id.tv_upgrade_notification_tip)).getText().toString();
    }
}
