/*
 * Gson-mapped data for entering a room: the custom domain, the room id, the user's avatar, name,
 * number and role, and a sign string.
 */
package com.ixtavan.live.data.model;

import com.google.gson.annotations.SerializedName;

public class TransportEnterInfoModel {

    /**
     * 自定义的域名
     */
    @SerializedName("private_domain")
    public String customDomain;
    @SerializedName("room_id")
    public long roomId;
    @SerializedName("user_avatar")
    public String userAvatar;
    @SerializedName("user_name")
    public String userName;
    @SerializedName("user_number")
    public long userNumber;
    @SerializedName("user_role")
    public int userRole;
    public String sign;
}
