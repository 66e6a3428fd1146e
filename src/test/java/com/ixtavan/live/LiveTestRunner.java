package com.ixtavan.live;

import android.app.Activity;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.WindowManagerGlobal;

import com.baijiahulian.android.base.user.UserAccount;
import com.baijiahulian.android.base.utils.DeployManager;
import com.baijiayun.BJYPlayerSDK;
import com.baijiayun.download.DownloadManager;
import com.baijiayun.livecore.LiveSDK;
import com.ixtavan.live.data.source.CourseRepository;
import com.ixtavan.live.network.WebServer;

import org.junit.runners.model.InitializationError;
import org.robolectric.DefaultTestLifecycle;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.TestLifecycle;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Map;

/**
 * Robolectric, and after each test the process-wide state a run of the app leaves behind is put
 * back as a new process has it: Robolectric keeps statics from test to test.
 */
public class LiveTestRunner extends RobolectricTestRunner {

    public LiveTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected Class<? extends TestLifecycle> getTestLifecycleClass() {
        return NewProcess.class;
    }

    public static class NewProcess extends DefaultTestLifecycle {
        @Override
        public void afterTest(Method method) {
            // The screens a test left open are closed as the system closes them: their presenters stop
            // their timers, and their windows go with the dialogs they leaked, so none of it reaches the
            // main looper after the test.
            Map<?, ?> open = ReflectionHelpers.getField(RuntimeEnvironment.getActivityThread(), "mActivities");
            for (Object record : new ArrayList<>(open.values())) {
                Activity activity = ReflectionHelpers.getField(record, "activity");
                ActivityController<?> controller = ReflectionHelpers.getField(Shadow.extract(activity), "controller");
                controller.close();
            }
            for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
                WindowManagerGlobal.getInstance().removeView(window, true);
            }
            super.afterTest(method);
            UserAccount.getInstance().logout();
            UserAccount.getInstance().getCurrentUser().setToken("");
            WebServer.getInstance().setUseOrgAppDomain(false);
            DeployManager.getInstance().setMode(DeployManager.DeployMode.Release);
            BJYPlayerSDK.CUSTOM_DOMAIN = LiveSDK.customEnvironmentPrefix = null;
            AppConstants.mobile = null;
            AppConstants.showPlaybackTab = AppConstants.lastShowPlaybackTab = false;
            AppConstants.hasCheckedUpgrade = false;
            CourseRepository.destroyInstance();
            DownloadManager.getInstance(RuntimeEnvironment.getApplication()).unregisterNetReceiver();
            // FileProvider keeps the roots it has read; the next test has a new storage folder.
            ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
            try {
                // ButterKnife turns clicks back on by a task on the main looper, which a test may end before.
                Field enabled = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
                enabled.setAccessible(true);
                enabled.setBoolean(null, true);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
    }
}
