/*
 * Describes one lesson as read from JSON and lets it travel between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor form a pair: the constructor must read
 * values in exactly the order and types they were written. CREATOR is the entry point Android uses
 * to rebuild instances. The nested teacher and enterParams objects are parcelled through their own
 * Parcelable code.
 */
package com.ixtavan.live.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class LessonDetailEntity implements Parcelable {

    public String title;
    @SerializedName("room_id")
    public Long roomId;
    @SerializedName("pre_enter_time")
    public int preEnterTime;
    @SerializedName("start_time")
    public String startTime;
    @SerializedName("end_time")
    public String endTime;
    @SerializedName("length")
    public int length;
    @SerializedName("length_minute")
    public int lengthMinute;
    @SerializedName("status")
    public int status;
    @SerializedName("type")
    public int courseType;
    @SerializedName("playback_switch")
    public int playbackSwitch;
    @SerializedName("teacher")
    public Teacher teacher;
    @SerializedName("max_users")
    public int maxUsers;
    @SerializedName("enter_type")
    public String enterType;
    @SerializedName("is_long_term")
    public int isLongTerm;
    @SerializedName("private_domain")
    public String customDomain;
    @SerializedName("disable_app_tripple_ui")
    public int disableAppTrippleUI;
    @SerializedName("enter_params")
    public Params enterParams;

    /**
     * A leading byte marks whether roomId is present. A 0 means null, and nothing else was written
     * for it; any other value means a long follows.
     */
    protected LessonDetailEntity(Parcel in) {
        if (in.readByte() == 0) {
            roomId = null;
        } else {
            roomId = in.readLong();
        }
        title = in.readString();
        startTime = in.readString();
        endTime = in.readString();
        length = in.readInt();
        lengthMinute = in.readInt();
        courseType = in.readInt();
        // The nested classes' loaders are passed so the platform can find their CREATORs.
        teacher = in.readParcelable(Teacher.class.getClassLoader());
        maxUsers = in.readInt();
        enterParams = in.readParcelable(Params.class.getClassLoader());
        customDomain = in.readString();
        status = in.readInt();
        isLongTerm = in.readInt();
        playbackSwitch = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        if (roomId == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeLong(roomId);
        }
        parcel.writeString(title);
        parcel.writeString(startTime);
        parcel.writeString(endTime);
        parcel.writeInt(length);
        parcel.writeInt(lengthMinute);
        parcel.writeInt(courseType);
        parcel.writeParcelable(teacher, i);
        parcel.writeInt(maxUsers);
        parcel.writeParcelable(enterParams, i);
        parcel.writeString(customDomain);
        parcel.writeInt(status);
        parcel.writeInt(isLongTerm);
        parcel.writeInt(playbackSwitch);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LessonDetailEntity> CREATOR = new Creator<LessonDetailEntity>() {
        @Override
        public LessonDetailEntity createFromParcel(Parcel in) {
            return new LessonDetailEntity(in);
        }

        @Override
        public LessonDetailEntity[] newArray(int size) {
            return new LessonDetailEntity[size];
        }
    };
}
