package com.ixtavan.live.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.LinkedHashMap;

/**
 * 区域 model: a named area and the areas inside it, keyed like AreaListModel's map.
 */
public class AreaModel {
    public String name;
    @SerializedName("sub_area")
    public LinkedHashMap<String, AreaModel> subAreaMap;
}
