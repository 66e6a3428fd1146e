package com.ixtavan.live.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.List;

/**
 * Starts the app's screens from any context.
 */
public class LaunchCompat {

    /**
     * An intent for the class; a context that is not an Activity needs a new task to start it.
     */
    public static Intent buildIntent(Context context, Class<?> clazz) {
        Intent intent = new Intent(context, clazz);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public static void startActivity(Context context, Class<?> clazz) {
        context.startActivity(buildIntent(context, clazz));
    }

    /**
     * The bundle travels as the extra "data".
     */
    public static void startActivity(Context context, Class<?> clazz, Bundle data) {
        Intent intent = buildIntent(context, clazz);
        intent.putExtra("data", data);
        context.startActivity(intent);
    }

    public static boolean isSpecificServiceRunning(Context context, String serviceClassName) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        if (services == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo info : services) {
            if (info.service.getClassName().equals(serviceClassName)) {
                return true;
            }
        }
        return false;
    }
}
