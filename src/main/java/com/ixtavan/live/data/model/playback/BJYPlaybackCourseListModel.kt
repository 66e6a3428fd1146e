package com.ixtavan.live.data.model.playback

/**
 * 课程回放列表: one page, and the total over all pages
 */
class BJYPlaybackCourseListModel {
    var total: Int = 0
    var list: List<BJYPlaybackCourseModel>? = null
}
