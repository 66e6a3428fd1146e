/*
 * Holds an avatar URL and the partner id it belongs to.
 */
package com.ixtavan.live.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * 头像信息 model
 */
public class AvatarModel {
    public String url;
    @SerializedName("partner_id")
    public long partnerId;
}
