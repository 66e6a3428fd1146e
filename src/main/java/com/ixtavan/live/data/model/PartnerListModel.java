/*
 * Wraps the list key that holds the partners returned by a school search.
 */
package com.ixtavan.live.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PartnerListModel {
    @SerializedName("list")
    public List<PartnerModel> partnerModelList;
}
