/*
 * Picks one of two startup hooks, depending on whether this process is the app's main process, and
 * tracks the most recently resumed activity. setCurrentActivity wraps the activity in a weak
 * reference and stores it in a SubscribeObject. getCurrentActivity reads it back, and
 * subscribeTopActivityChanged maps the object's change stream to the activity, or null. onCreate
 * is final, so subclasses can shape startup only through the two abstract hooks.
 */
package com.baijiahulian.android.base;

import android.app.ActivityManager;
import android.support.multidex.MultiDexApplication;

import com.baijiahulian.android.base.activity.BaseActivity;
import com.baijiahulian.android.base.utils.SubscribeObject;

import java.lang.ref.WeakReference;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public abstract class BaseApplication extends MultiDexApplication {
    /**
     * The weak reference keeps this field from holding a destroyed activity reachable. The
     * starting value is null, which both readers turn into a null activity.
     */
    private SubscribeObject<WeakReference<BaseActivity>> mCurrentActivityObservable = new SubscribeObject<>(null);

    @Override
    public final void onCreate() {
        super.onCreate();
        if (isMainProcess()) {
            onCreateWithMainProcess();
        } else {
            onCreateWithOtherProcess();
        }
    }

    private boolean isMainProcess() {
        List<ActivityManager.RunningAppProcessInfo> processes = ((ActivityManager) getSystemService
                (ACTIVITY_SERVICE)).getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            // Both the pid and the process name must match. A secondary process of the same app
            // has a different process name, so it gets false.
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    public void setCurrentActivity(BaseActivity activity) {
        mCurrentActivityObservable.setParameter(new WeakReference<>(activity));
    }

    public BaseActivity getCurrentActivity() {
        WeakReference<BaseActivity> weakReference = mCurrentActivityObservable.getParameter();
        if (weakReference == null) {
            return null;
        }

        // This is null once the activity has been garbage collected, so callers must handle null
        // even after setCurrentActivity was called.
        return weakReference.get();
    }

    public Observable<BaseActivity> subscribeTopActivityChanged() {
        return mCurrentActivityObservable.newObservableOfParameterChanged()
                .map(new Func1<WeakReference<BaseActivity>, BaseActivity>() {
                    @Override
                    public BaseActivity call(WeakReference<BaseActivity> weakReference) {
                        if (weakReference == null) {
                            return null;
                        }

                        return weakReference.get();
                    }
                });
    }

    abstract void onCreateWithOtherProcess();

    abstract void onCreateWithMainProcess();
}
