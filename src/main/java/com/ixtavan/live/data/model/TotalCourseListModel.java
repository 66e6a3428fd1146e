/*
 * One Gson-mapped page of course details, with its page number, its page size and the total course
 * count.
 */
package com.ixtavan.live.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TotalCourseListModel {

    @SerializedName("course_list")
    public List<CourseDetailEntity> courseList;

    @SerializedName("page")
    public int page;

    @SerializedName("page_size")
    public int pageSize;

    @SerializedName("total_count")
    public int totalCount;
}
