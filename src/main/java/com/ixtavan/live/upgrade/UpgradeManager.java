/*
 * Singleton that asks an upgrade server whether a newer APK exists, downloads the APK into the app
 * cache directory and opens the system package installer on it. The two-argument checkUpdate fills
 * in the product type, the installed version name and a default channel, then delegates to the
 * five-argument form. That form posts the fields as a form, requires a JSON envelope whose code is
 * 0, and maps its data object to AppUpdateModel, reading booleans as 1/0. Results reach the
 * listener through a Handler made on the calling thread. A finished download goes to setupApk.
 */
package com.ixtavan.live.upgrade;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.ixtavan.live.network.WebServer;
import com.baijiahulian.android.base.cache.CacheManager;
import com.baijiahulian.common.cache.sp.SharePreferenceUtil;
import com.baijiahulian.common.networkv2.BJDownloadCallback;
import com.baijiahulian.common.networkv2.BJNetCall;
import com.baijiahulian.common.networkv2.BJNetCallback;
import com.baijiahulian.common.networkv2.BJRequestBody;
import com.baijiahulian.common.networkv2.BJResponse;
import com.baijiahulian.common.networkv2.HttpException;
import com.baijiayun.livecore.LiveSDK;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * desc: 客户端自动更新调用
 */

public class UpgradeManager {
    private static final String TAG = UpgradeManager.class.getSimpleName();
    /**
     * volatile so the double-checked locking in getInstance never hands another thread a reference
     * to a half-built instance.
     */
    private static volatile UpgradeManager upgradeManager;

    private File parent;
    /**
     * True from the start of downloadApk(Context, ...) until its finish or failure callback; the
     * three-argument downloadApk leaves it alone.
     */
    private boolean isDownloading = false;
    /**
     * Copied from the last successful two-argument checkUpdate result; false until one succeeds.
     */
    private boolean isForce = false;

    private UpgradeManager() {
    }

    /**
     * The first null check skips the lock once the instance exists; the second, inside the lock,
     * stops two threads that both saw null from each creating one.
     */
    public static UpgradeManager getInstance() {
        if (upgradeManager == null) {
            synchronized (UpgradeManager.class) {
                if (upgradeManager == null) {
                    upgradeManager = new UpgradeManager();
                }
            }
        }
        return upgradeManager;
    }

    public void initialize(Context context) {
        parent = context.getCacheDir();
    }

    /**
     * The file name is fixed, so each download overwrites the previous APK, and
     * UpgradeNotificationReceiver finds the file by the same name. The listener may be null.
     */
    public void downloadApk(Context context, String url, UpgradeDownloadListener listener) {
        isDownloading = true;
        downloadApk(url, new File(context.getCacheDir(), "baijiayun_zhibo.apk"), new BJDownloadCallback() {
            @Override
            public void onDownloadFinish(BJResponse response, File file) {
                // Cleared on both finish and failure so isDownloading reports false once the call
                // has ended either way.
                isDownloading = false;
                if (listener != null) {
                    listener.onDownloadFinish();
                }
                // The installer is launched whether or not a listener was given, after the
                // listener has been told.
                setupApk(context, file);
            }

            @Override
            public void onProgress(long currentByte, long totalByte) {
                if (listener != null) {
                    listener.onProgress(currentByte, totalByte);
                }
            }

            @Override
            public void onFailure(HttpException e) {
                isDownloading = false;
                if (listener != null) {
                    listener.onFailure(e);
                }
            }
        });
    }

    public boolean isDownloading() {
        return isDownloading;
    }


    public boolean isForce() {
        return isForce;
    }

    public interface UpgradeCheckListener {
        void onSuccess(AppUpdateModel model);

        void onFailure(HttpException e);
    }

    /**
     * 查看当前版本是否需要更新
     */
    public void checkUpdate(final Context context, final UpgradeCheckListener listener) {
        // Checked up front because both inner callbacks call the listener without a null check.
        if (listener == null) {
            throw new NullPointerException("UpgradeCheckListener is null");
        }
        // channel
        String oldChannel = CacheManager.getInstance().getString("channel");
        checkUpdate(context, 14, getVersionName(context), oldChannel, new UpgradeCheckListener() {
            @Override
            public void onSuccess(AppUpdateModel res) {
                // Set before forwarding, so the listener can already read the new value through
                // isForce().
                isForce = res.isForce;
                listener.onSuccess(res);
            }

            @Override
            public void onFailure(HttpException e) {
                listener.onFailure(e);
            }
        });
    }

    /**
     * 已安装的版本号
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package always exists, so the checked exception becomes an unchecked
            // one and callers need no try/catch.
            throw new IllegalStateException(e);
        }
    }

    /**
     * 安装新版本apk
     */

    public void setupApk(Context context, File file) {
        Intent install = new Intent();
        // Needed because the context may not be an Activity, for example the receiver's context.
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        install.setAction(Intent.ACTION_VIEW);
        // Lets the installer read the content URI built below; it has no effect on a file URI.
        install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Uri dataUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority must match the provider declared in the manifest, and getUriForFile
            // throws IllegalArgumentException if the file lies outside the provider's configured
            // paths.
            dataUri = BJUpgradeFileProvider.getUriForFile(context, "com.xiaoyangbao.education.upgradefileprovider", file);
        } else {
            // 7.0以下安装器按路径读取私有目录中的文件
            file.setReadable(true, false);
            dataUri = Uri.fromFile(file);
        }
        install.setDataAndType(dataUri, "application/vnd.android.package-archive");
        context.startActivity(install);
    }

    //获取服务器URL
    private String getUpgradeUrl() {
        String host;
        if (!TextUtils.isEmpty(LiveSDK.customEnvironmentSuffix) && !"baijiayun.com".equals(LiveSDK.customEnvironmentSuffix)) {
            host = "https://upgrade.".concat(LiveSDK.customEnvironmentSuffix).concat("/apk/upgrade");
        } else {
            host = "https://upgrade.baijiayun.com/apk/upgrade";
        }
        return host;
    }


    /**
     * 检查是否需要自动更新
     *
     * @param appType        产品类型
     * @param version        版本号
     * @param defaultChannel 默认渠道
     */
    public void checkUpdate(Context context, final int appType, final String version, final String defaultChannel, final UpgradeCheckListener callback) {
        final HashMap<String, String> data = new HashMap<>();
        data.put("app_type", String.valueOf(appType));
        data.put("version", String.valueOf(version));

        // A non-empty channel saved by an earlier successful check wins; otherwise defaultChannel
        // is used, and if that is null the form field carries the text "null".
        SharePreferenceUtil cf = new SharePreferenceUtil(context, "hubble");
        String oldChannel = cf.getStringValue("channel", "");
        if (TextUtils.isEmpty(oldChannel)) {
            oldChannel = defaultChannel;
        }
        data.put("channel", String.valueOf(oldChannel));
        data.put("platform", "Android");
        BJRequestBody requestBody = BJRequestBody.createWithFormEncode(data);
        BJNetCall netCall = WebServer.getInstance().getNetworkManager().getNetRequestManager().newPostCall(getUpgradeUrl(), requestBody);
        // Effectively final copy so the anonymous callback can capture it.
        final String finalOldChannel = oldChannel;
        // Bound to the calling thread's Looper, so that thread must have one; every result goes
        // through it and the listener runs there.
        final Handler handler = new Handler();
        netCall.executeAsync(null, new BJNetCallback() {
            @Override
            public void onFailure(HttpException e) {
                handler.post(() -> callback.onFailure(e));
            }

            @Override
            public void onResponse(BJResponse response) {
                // A non-2xx reply goes through onFailure so it too is posted to the handler.
                if (!response.isSuccessful()) {
                    onFailure(new HttpException(response.code(), response.message()));
                    return;
                }
                try {
                    String appUpdateString = response.getResponseString();
                    JsonParser parser = new JsonParser();
                    JsonElement element = parser.parse(appUpdateString);
                    JsonObject object;
                    // Expected shape is {"code": 0, "data": {...}}; any other top-level JSON fails
                    // with code -1.
                    if (element.isJsonObject()) {
                        object = (JsonObject) element;

                        // A missing "code" throws here and ends in the catch below as a failure.
                        int code = object.get("code").getAsInt();
                        if (code != 0) {
                            onFailure(new HttpException(code, "Server is error."));
                            return;
                        }

                        GsonBuilder builder = new GsonBuilder();
                        // Registered for both boxed and primitive types so every boolean field of
                        // AppUpdateModel is read as 0/1.
                        builder.registerTypeAdapter(Boolean.class,new BooleanSerializer());
                        builder.registerTypeAdapter(boolean.class,new BooleanSerializer());
                        AppUpdateModel result = builder.create().
                                fromJson(object.get("data").getAsJsonObject(), AppUpdateModel.class);

                        // The channel is saved only after a successful check, so later checks
                        // reuse it ahead of the default.
                        cf.putString("channel", finalOldChannel);
                        handler.post(() -> callback.onSuccess(result));
                    } else {
                        onFailure(new HttpException(-1, "response is error."));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(new HttpException(e));
                }
            }
        });
    }

    /**
     * 下载apk
     *
     * @param url      apk下载链接
     * @param file     下载文件存放路径
     * @param callback 结果回调
     */
    public void downloadApk(String url, File file, BJDownloadCallback callback) {
        // Unlike downloadApk(Context, ...), this neither tracks isDownloading nor installs the
        // file.
        WebServer.getInstance().getNetworkManager().getNetRequestManager().newDownloadCall(url, file)
                .executeAsync(null, callback);
    }

    /**
     * Writes true as 1 and false as 0; on reading, only the integer 1 is true, so 0, 2 and -1 all
     * read as false.
     */
    public static class BooleanSerializer implements JsonSerializer<Boolean>, JsonDeserializer<Boolean> {

        @Override
        public JsonElement serialize(Boolean src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src ? 1 : 0);
        }

        @Override
        public Boolean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            return json.getAsInt() == 1;
        }
    }
    /**
     * Each method receives the matching BJDownloadCallback event from downloadApk(Context, ...).
     */
    public interface UpgradeDownloadListener {
        void onDownloadFinish();

        void onProgress(long currentByte, long totalByte);

        void onFailure(HttpException e);
    }
}
