/*
 * Holds deployment and device details that the app reads through one shared instance: deploy mode,
 * version name, channel, platform and OS strings, and device identifiers. Until init runs, each
 * getter returns its field's default, such as Release mode or an empty string. init fills the
 * fields from an Activity and from Build, and getDeviceInfo derives the device id, which init then
 * also copies into mac.
 */
package com.baijiahulian.android.base.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.baijiahulian.common.permission.AppPermissions;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

/**
 * 部署服务相关信息配置于管理
 */
public class DeployManager {
    private static final String TAG = DeployManager.class.getSimpleName();

    public enum DeployMode {
        Debug("DEBUG"), Beta("BETA"), Release("RELEASE");

        private String mode;

        DeployMode(String mode) {
            this.mode = mode;
        }

        /**
         * Matching is exact and case-sensitive: "DEBUG" and "BETA" map to their modes, and any
         * other string, including "debug", gives Release.
         */
        public static DeployMode parse(String mode) {
            if (mode.equals("DEBUG")) {
                return Debug;
            } else if (mode.equals("BETA")) {
                return Beta;
            }
            return Release;
        }

        public String getMode() {
            return mode;
        }
    }

    private static DeployManager sDeployManager = new DeployManager();
    private DeployMode mMode = DeployMode.Release;
    private String versionName = "";
    private String channel = "";
    private String uuid = "";
    private String platform = "android";
    private String os = "android";
    private String imei = "";
    private String mac = "";
    private String appType = "10";

    public static DeployManager getInstance() {
        return sDeployManager;
    }

    public DeployMode getDeployMode() {
        return mMode;
    }

    public void setMode(DeployMode mode) {
        mMode = mode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getChannel() {
        return channel;
    }

    public String getUuid() {
        return uuid;
    }

    public String getPlatform() {
        return platform;
    }

    public String getOs() {
        return os;
    }

    public String getAppType() {
        return appType;
    }

    public String getImei() {
        return imei;
    }

    public String getMac() {
        return mac;
    }

    public void init(Activity activity, DeployMode mode, String versionName, String channel) {
        // Device info is read only from a live activity; otherwise uuid keeps its previous value,
        // which is empty on first use.
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            getDeviceInfo(activity);
        }

        this.mMode = mode;
        // Must come after getDeviceInfo, because mac is a copy of the uuid that getDeviceInfo
        // produced.
        this.mac = this.uuid;
        this.versionName = versionName;
        this.channel = channel;
        // Builds strings such as "android-<manufacturer>:<model>", and "android-" followed by the
        // SDK level, e.g. "android-23".
        this.platform = "android-" + android.os.Build.MANUFACTURER + ":" + android.os.Build.MODEL;
        this.os = "android-" + android.os.Build.VERSION.SDK_INT;
    }

    /**
     * 获取device id
     * <p>
     * 1. 如果不拿到手机权限,imei获取不到,则赋值为空串
     * 2. uuid取值:
     * 无imei,随机生成uuid
     * 有imei,id为根据 imei 生成
     */
    private void getDeviceInfo(Activity activity) {
        AppPermissions appPermissions = AppPermissions.newPermissions(activity);
        // Without READ_PHONE_STATE the imei stays empty and a random uuid is used, so the id
        // changes on every init.
        if (appPermissions.isGranted(Manifest.permission.READ_PHONE_STATE)) {
            TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            imei = tm.getDeviceId();
            if (!TextUtils.isEmpty(imei)) {
                try {
                    // nameUUIDFromBytes derives a name-based UUID from the imei bytes, so the same
                    // imei always yields the same uuid across runs.
                    uuid = UUID.nameUUIDFromBytes(imei.getBytes("UTF-8")).toString();
                } catch (UnsupportedEncodingException e) {
                    // ignore
                }
            } else {
                uuid = UUID.randomUUID().toString();
            }
        } else {
            uuid = UUID.randomUUID().toString();
        }
    }
}
