/*
 * Holds one response of professional-course playbacks: the list with its total, a message and a ts
 * string.
 */
package com.ixtavan.live.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

//专业课回放课程列表
public class PlaybackCourseListModel {
    @SerializedName("ts")
    public String ts;
    @SerializedName("list")
    public List<PlaybackCourse> list;
    @SerializedName("total")
    public int total;
    @SerializedName("msg")
    public String msg;


}
