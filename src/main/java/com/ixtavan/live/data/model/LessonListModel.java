/*
 * Holds one page of lessons, reported with the total count, the page number and the page size.
 */
package com.ixtavan.live.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LessonListModel {
    @SerializedName("total_count")
    public int totalCount;
    @SerializedName("page")
    public int page;
    @SerializedName("page_size")
    public int pageSize;
    @SerializedName("list")
    public List<LessonDetailEntity> lessonList;
}
