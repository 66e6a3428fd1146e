/*
 * Holds one school found by search, with its super partner id and company name, and can be
 * parcelled as two strings.
 */
package com.ixtavan.live.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/** 搜索学校信息model */
public class PartnerModel implements Parcelable {
    @SerializedName("super_partner_id")
    public String superPartnerId;
    public String company;

    /**
     * Reads superPartnerId and then company, the same order in which writeToParcel writes them.
     */
    protected PartnerModel(Parcel in) {
        superPartnerId = in.readString();
        company = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(superPartnerId);
        dest.writeString(company);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PartnerModel> CREATOR = new Creator<PartnerModel>() {
        @Override
        public PartnerModel createFromParcel(Parcel in) {
            return new PartnerModel(in);
        }

        @Override
        public PartnerModel[] newArray(int size) {
            return new PartnerModel[size];
        }
    };

    @Override
    public String toString() {
        return company;
    }
}
