/*
 * Common view of course and room playback entries, serializable and carrying a selection flag.
 */
package com.ixtavan.live.data.model.playback

import java.io.Serializable

/**
 * 下载课程信息
 */
interface IBJYPlaybackLessonModel : Serializable {
    var isSelected: Boolean

    val classId: Long

    val title: String?

    val isCourse: Boolean

    val uploadDate: String?

    val playbackCount: Int
}
