/*
 * Describes one course with its lesson counts and its active lessons, each a LessonDetailEntity.
 */
package com.ixtavan.live.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CourseDetailEntity {
    @SerializedName("course_id")
    public int courseId;
    public String title;
    @SerializedName("course_type")
    public int courseType;
    /**
     * Times arrive twice, as strings here and as numbers in the _ts fields below.
     */
    @SerializedName("start_time")
    public String startTime;
    @SerializedName("end_time")
    public String endTime;
    /**
     * Boxed Long, so it stays null when the key is missing, where a primitive would read as 0.
     */
    @SerializedName("start_time_ts")
    public Long startTimeTs;
    @SerializedName("end_time_ts")
    public Long endTimeTs;
    @SerializedName("playback_switch")
    public int playbackSwitch;
    @SerializedName("nearest_lesson_time")
    public String nearestLessonTime;
    @SerializedName("lesson_count")
    public int lessonCount;
    @SerializedName("finished_count")
    public int finishCount;
    @SerializedName("active_lesson")
    public List<LessonDetailEntity> activeLesson;
}
