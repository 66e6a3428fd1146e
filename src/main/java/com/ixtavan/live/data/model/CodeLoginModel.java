/*
 * Extends Course with the extra fields a code login returns, so a login response can be handled as
 * a course; equals and hashCode still compare roomId alone.
 */
package com.ixtavan.live.data.model;

import com.ixtavan.live.AppConstants;
import com.ixtavan.live.data.Course;
import com.google.gson.annotations.SerializedName;

/**
 * 口令登录 model
 */
public class CodeLoginModel extends Course {
    @SerializedName("private_domain")
    public String customDomain;                     // 定制域名
    @SerializedName("user_role")
    public AppConstants.UserType userType;          // 用户类型 (老师 助教 学生)
    @SerializedName("pre_enter_time")
    public long preEnterTime;                       // 房间提前多久进入
    @SerializedName("hide_bjy_support_message")
    public int hideSupportMessage;                  // 是否隐藏支持信息

    /**
     * Passes straight to Course's five-argument constructor; the fields added here stay at their
     * defaults.
     */
    public CodeLoginModel(String title, AppConstants.CourseType type, long startTime, long endTime, int maxStudent) {
        super(title, type, startTime, endTime, maxStudent);
    }
}
