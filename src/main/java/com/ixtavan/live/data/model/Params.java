/*
 * Carries the parameters for entering a room; it is filled from JSON and passed between components
 * as a Parcelable. The Parcel constructor reads back exactly what writeToParcel wrote, in the same
 * order.
 */
package com.ixtavan.live.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixtavan.live.AppConstants;
import com.google.gson.annotations.SerializedName;

public class Params implements Parcelable {
    @SerializedName("user_name")
    public String userName;
    @SerializedName("room_id")
    public Long roomId;
    @SerializedName("user_number")
    public String userNumber;
    @SerializedName("user_role")
    public AppConstants.UserType userRole;
    @SerializedName("user_avatar")
    public String userAvatar;
    public String sign;
    @SerializedName("code")
    public String code;

    /**
     * roomId is preceded by a presence byte, 0 for null. The strings follow in the order
     * userNumber, userName, code, userAvatar, sign, matching writeToParcel.
     */
    protected Params(Parcel in) {
        if (in.readByte() == 0) {
            roomId = null;
        } else {
            roomId = in.readLong();
        }
        userNumber = in.readString();
        userName = in.readString();
        code = in.readString();
        userAvatar = in.readString();
        sign = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (roomId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(roomId);
        }
        dest.writeString(userNumber);
        dest.writeString(userName);
        dest.writeString(code);
        dest.writeString(userAvatar);
        dest.writeString(sign);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Params> CREATOR = new Creator<Params>() {
        @Override
        public Params createFromParcel(Parcel in) {
            return new Params(in);
        }

        @Override
        public Params[] newArray(int size) {
            return new Params[size];
        }
    };
}
