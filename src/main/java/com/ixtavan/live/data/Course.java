/*
 * Holds one live class as exchanged with the server, with Gson filling each field from the JSON
 * key in its SerializedName annotation. The two constructors build a course on the client from
 * title, type, time span and seat limit, and leave server-issued values such as roomId and the
 * access codes null. Identity comes from roomId alone: equals and hashCode both read it, so two
 * instances with the same room id count as the same course in hash-based collections.
 */
package com.ixtavan.live.data;

import android.text.TextUtils;

import com.ixtavan.live.AppConstants;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 直播课model
 */
public class Course {
    @SerializedName("room_id")
    public String roomId;                       // 直播id
    @SerializedName("student_url")
    public String studentUrl;                   // 学生端进入直播教室URL
    @SerializedName("teacher_url")
    public String teacherUrl;                   // 老师端进入直播教室URL
    @SerializedName("url")
    public String url;
    @SerializedName("student_code")
    public String studentCode;                  // 学生端直播间访问码
    @SerializedName("max_users")
    public int maxStudent;                      // 允许最大学生数
    @SerializedName("teacher_code")
    public String teacherCode;                  // 老师端直播访问码
    @SerializedName("admin_code")
    public String assistantCode;                // 助教端直播访问码(助教端登录码)
    @SerializedName("msg")
    public String msg;                          // 访问码能进入直播教室的时间说明
    @SerializedName("media_type")
    public AppConstants.CourseType type;        // 直播课类型
    /**
     * This field has no SerializedName, so under Gson's default naming it maps to the JSON key
     * title.
     */
    public String title;                        // 直播课程标题
    @SerializedName("is_private")
    public int isPrivate;                       // 是否定制 1: 定制 0:非定制
    @SerializedName("start_time")
    public long startTime;                      // 直播开始时间 时间戳
    @SerializedName("end_time")
    public long endTime;                        // 直播课结束时间 时间戳
    @SerializedName("is_long_term")
    public int isLongTermCourse;                // 1 长期课 非 1 非长期课
    @SerializedName("tags")
    public ArrayList<String> tags;              // 直播课程的标签
    @SerializedName("third_play")
    public int thirdPlay;                       //第三方播放器

    /**
     * Sets only the five given fields; all others keep Java defaults (null or 0) until filled
     * elsewhere.
     */
    public Course(String title, AppConstants.CourseType type, long startTime, long endTime, int maxStudent) {
        this.title = title;
        this.type = type;
        this.startTime = startTime;
        this.endTime = endTime;
        this.maxStudent = maxStudent;
    }

    /**
     * Chains to the five-argument constructor, then adds thirdPlay, which the shorter form leaves
     * at 0.
     */
    public Course(String title, AppConstants.CourseType type, long startTime, long endTime, int maxStudent, int thirdPlay) {
        this(title, type, startTime, endTime, maxStudent);
        this.thirdPlay = thirdPlay;
    }

    @Override
    public boolean equals(Object o) {
        // Equality rests on roomId alone. A course whose roomId is still null equals only one
        // without a roomId, and a non-Course argument simply yields false.
        return o instanceof Course && TextUtils.equals(((Course) o).roomId, roomId);
    }

    @Override
    public int hashCode() {
        // Stays consistent with equals: a null roomId hashes to 0, and every course without a room
        // id equals every other course without one.
        return roomId == null ? 0 : roomId.hashCode();
    }
}
