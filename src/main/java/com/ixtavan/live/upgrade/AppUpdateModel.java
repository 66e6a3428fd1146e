package com.ixtavan.live.upgrade;

import com.google.gson.annotations.SerializedName;

/**
 * 版本更新信息; the flags arrive as 0/1, which UpgradeManager's BooleanSerializer reads.
 */
public class AppUpdateModel {
    @SerializedName("has_update")
    public boolean hasUpdate;
    @SerializedName("is_force")
    public boolean isForce;                 // 是否强制更新
    public String notice;                   // 更新说明
    @SerializedName("new_version")
    public String newVersion;
    public String url;                      // apk下载地址
}
