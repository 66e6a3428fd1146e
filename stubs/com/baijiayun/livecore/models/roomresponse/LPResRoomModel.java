/* Stand-in for the live-class SDK's base of room server responses. */
package com.baijiayun.livecore.models.roomresponse;

import com.google.gson.annotations.SerializedName;

public class LPResRoomModel {
    @SerializedName("message_type")
    public String messageType;
}
