package com.ixtavan.live;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.ixtavan.live.activity.SplashActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start command (README): the server replacement, then the app from its launcher screen with
 * the real Application, following the screens it opens; prints the screen reached and draws it to
 * target/start.png. The tests open the app's screens the same way.
 */
@RunWith(LiveTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @ClassRule
    public static final AppTestSupport.Server SERVER = new AppTestSupport.Server();

    /** What the home screen sends to start the app. */
    public static Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
    }

    /** Starts the activity of the intent, as the system does with an intent the app sends. */
    public static Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits for the app to ask for a screen and gives the latest intent (not the system's permission requests). */
    public static Intent nextIntent() throws InterruptedException {
        Intent[] intent = new Intent[1];
        AppTestSupport.await(() -> {
            do {
                intent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            } while (intent[0] != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent[0].getAction()));
            return intent[0] != null;
        });
        return intent[0];
    }

    /** Waits for the app to ask for a screen and starts it. */
    public static Activity next() throws Exception {
        return open(nextIntent());
    }

    @Test
    public void start() throws Exception {
        Activity splash = open(launcherIntent());
        AppTestSupport.await(splash::isFinishing);
        Activity screen = next();
        AppTestSupport.await(() -> true);
        System.out.println("Screen reached: " + screen.getClass().getName());
        View root = screen.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        try (OutputStream out = new FileOutputStream("target/start.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of it: target/start.png");
    }
}
