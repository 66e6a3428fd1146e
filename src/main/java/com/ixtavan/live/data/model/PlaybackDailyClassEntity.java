/*
 * Groups the playback items of one course under its title and playback total.
 */
package com.ixtavan.live.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PlaybackDailyClassEntity {

    @SerializedName("course_title")
    public String title;
    @SerializedName("playback_total")
    public int total;
    @SerializedName("playback_list")
    public List<PlaybackClassItemEntity> list;
}
