/*
 * Course-level entry for the playback list, shared through the lesson interface with room entries;
 * it reports courseId as its classId and marks itself as a course.
 */
package com.ixtavan.live.data.model.playback

import com.google.gson.annotations.SerializedName

/**
 * 下载课程信息
 */
class BJYPlaybackCourseModel : IBJYPlaybackLessonModel {
    @SerializedName("course_id")
    var courseId: Long = 0

    @SerializedName("course_start_time")
    var courseStartTime: String? = null

    @SerializedName("course_end_time")
    var courseEndTime: String? = null

    companion object {
        /**
         * A private const in a companion object is emitted as a static field of the class, which
         * fixes its Java serialization version.
         */
        private const val serialVersionUID = 1002L
    }

    /**
     * 课程标题
     */
    override var title: String = ""

    /**
     * 课程大小
     */
    @SerializedName("total_size")
    var totalSize: Double = 0.0

    /**
     * 课程上课日期
     */
    @SerializedName("upload_date")
    override var uploadDate: String? = null
        get() {
            // Returns the date part before the first space with dashes turned into slashes;
            // otherwise rewrites dashes in the stored value and maps null to an empty string.
            return if (field != null && field!!.contains(" ")) {
                field!!.split(" ")[0].let {
                    if (it.contains("-")) it.replace(
                        "-",
                        "/"
                    ) else it
                }
            } else {
                if (field != null && field!!.contains("-")) {
                    field = field?.replace("-", "/")
                }
                field ?: ""
            }
        }

    /**
     * 回放review数量
     */
    @SerializedName("playback_count")
    override var playbackCount: Int = 0

    /**
     * 是否被选中
     */
    override var isSelected: Boolean = false
    override val classId: Long
        get() = courseId
    override val isCourse: Boolean
        get() = true
}
