/*
 * Receives the result of creating a course: the new room id, a URL, the teacher and assistant
 * codes and an accompanying message.
 */
package com.ixtavan.live.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * 课程创建信息模型
 */
public class CourseAddModel {
    @SerializedName("room_id")
    public String roomId;
    public String url;
    @SerializedName("teacher_code")
    public String teacherCode;
    @SerializedName("admin_code")
    public String assistantCode;
    @SerializedName("msg")
    public String msg;
}
