/*
 * Maps entries, keyed by the JSON object's keys, to per-key class counts read from date_count and
 * date_lesson.
 */
package com.ixtavan.live.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * 课程日历信息 model
 */
public class ClassCalendarModel {
    @SerializedName("date_count")
    public Map<String, DailyCount> dailyClassCount;
    @SerializedName("date_lesson")
    public Map<String, DailyCount> dateLesson;

    public class DailyCount {
        @SerializedName("total_count")
        public int totalCount;
    }
}
