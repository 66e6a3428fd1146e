/*
 * Room-level entry for the same playback list, using roomId as its classId and reporting false for
 * isCourse so callers can tell it from a course entry.
 */
package com.ixtavan.live.data.model.playback

import com.google.gson.annotations.SerializedName

/**
 * 下载课程信息
 */
class BJYPlaybackRoomModel : IBJYPlaybackLessonModel {
    @SerializedName("id")
    var id: Int = 0

    /**
     * 直播间ID
     */
    @SerializedName("room_id")
    var roomId: Long = 0

    companion object {
        /**
         * This differs from the course model's value, so each class keeps its own serialization
         * version.
         */
        private const val serialVersionUID = 1001L
    }

    /**
     * 课程标题
     */
    override var title: String = ""

    /**
     * 课程上课日期
     */
    @SerializedName("upload_date")
    override var uploadDate: String? = null
        get() {
            // Same date trimming as the course model: text after a space is dropped and dashes
            // become slashes.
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
        get() = roomId
    override val isCourse: Boolean
        get() = false
}
