/*
 * Wraps the area_list object; the LinkedHashMap keeps entries in the order Gson reads the keys.
 */
package com.ixtavan.live.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.LinkedHashMap;

/**
 * 区域信息 model
 */
public class AreaListModel {
    @SerializedName("area_list")
    public LinkedHashMap<String, AreaModel> areaModelMap;
}
