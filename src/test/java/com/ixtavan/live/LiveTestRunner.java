package com.ixtavan.live;

import android.support.v4.content.FileProvider;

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
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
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
