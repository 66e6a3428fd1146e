/*
 * Summarizes playbacks for a course on a date: title, first start and end times, playback total,
 * date and course id.
 */
package com.ixtavan.live.data.model;

import com.google.gson.annotations.SerializedName;

public class PlaybackItemEntity {
    @SerializedName("title")
    public String title;
    @SerializedName("first_start_time")
    public String firstStartTime;
    @SerializedName("end_time")
    public String endTime;
    @SerializedName("playback_total")
    public Integer playbackTotal;
    @SerializedName("date")
    public String date;
    @SerializedName("course_id")
    public Integer courseId;
}
