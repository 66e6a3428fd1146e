/*
 * Carries a lesson teacher's name across Parcel boundaries.
 */
package com.ixtavan.live.data.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 课节的主讲老师
 */
public class Teacher implements Parcelable {
    public String name;

    /**
     * Reads the single string in the order writeToParcel writes it; any added field must be
     * written and read at the same position in both.
     */
    protected Teacher(Parcel in) {
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static CREATOR to rebuild a Teacher, or an array of them, from a
     * Parcel.
     */
    public static final Creator<Teacher> CREATOR = new Creator<Teacher>() {
        @Override
        public Teacher createFromParcel(Parcel in) {
            return new Teacher(in);
        }

        @Override
        public Teacher[] newArray(int size) {
            return new Teacher[size];
        }
    };
}
