package com.baijiahulian.android.base.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DispatchAsync {
    /**
     * One worker, so the main-thread steps run in the order they were dispatched.
     */
    private static final ExecutorService sWorker = Executors.newSingleThreadExecutor();
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    public interface DispatchRunnable {
        void runInBackground();

        void runInMain();
    }

    /**
     * Runs runInBackground on a worker thread, then runInMain on the main looper.
     */
    public static void dispatchAsync(final DispatchRunnable runnable) {
        sWorker.execute(new Runnable() {
            @Override
            public void run() {
                runnable.runInBackground();
                sMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        runnable.runInMain();
                    }
                });
            }
        });
    }
}
