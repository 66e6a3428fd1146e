/*
 * Holds a total count with a list of per-course PlaybackDailyClassEntity groups.
 */
package com.ixtavan.live.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PlaybackListByDateModel {

    @SerializedName("total")
    public int total;
    @SerializedName("list")
    public List<PlaybackDailyClassEntity> list;

}
