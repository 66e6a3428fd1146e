/*
 * Stand-in for the live-class SDK's entry point: the custom domain settings the app reads and
 * writes, and the packing of the real-time log folder for upload.
 */
package com.baijiayun.livecore;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baijiayun.bjyrtcsdk.Common.Errors;
import com.baijiayun.bjyrtcsdk.Util.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class LiveSDK {

    public static String customEnvironmentPrefix;
    public static String customEnvironmentSuffix;
    public static String customEnvironmentInfix = "at";
    public static String customAPIPrefix = "www";

    /**
     * Zips every file of the app's log folder (external files, bjyLogFile) into one archive in
     * bjyLogZip and reports its bare name, or the error, on the main thread.
     */
    public static void getWebRTCZipLog(Context context, LogUtil.ZipFileListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        File root = context.getExternalFilesDir(null);
        File[] logs = root == null ? null : new File(root, "bjyLogFile").listFiles();
        if (logs == null || logs.length == 0) {
            main.post(() -> listener.onHandleLogError(Errors.NoLogFile, null));
            return;
        }
        new Thread(() -> {
            File zipDir = new File(root, "bjyLogZip");
            String name = "log_" + System.currentTimeMillis() + ".zip";
            zipDir.mkdirs();
            try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(new File(zipDir, name)))) {
                byte[] buffer = new byte[8192];
                for (File log : logs) {
                    out.putNextEntry(new ZipEntry(log.getName()));
                    try (InputStream in = new FileInputStream(log)) {
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                        }
                    }
                    out.closeEntry();
                }
            } catch (IOException e) {
                main.post(() -> listener.onHandleLogError(Errors.ZipFailed, e));
                return;
            }
            main.post(() -> listener.onZipFileReady(new String[]{name}));
        }, "zip-log").start();
    }
}
