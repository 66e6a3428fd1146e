/*
 * Holds a total count with a list of PlaybackItemEntity summaries.
 */
package com.ixtavan.live.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PlaybackListModel {

    @SerializedName("total")
    public int total;
    @SerializedName("list")
    public List<PlaybackItemEntity> list;

}
