/*
 * Holds one page of courses, plus the has_more flag and the next_cursor string that come with it
 * for paging.
 */
package com.ixtavan.live.data.model;

import com.ixtavan.live.data.Course;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 课程list model
 */
public class CourseListModel {
    @SerializedName("has_more")
    public boolean hasMore;
    @SerializedName("next_cursor")
    public String nextCursor;
    public List<Course> list;
}
