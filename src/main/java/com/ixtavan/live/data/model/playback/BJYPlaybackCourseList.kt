package com.ixtavan.live.data.model.playback

/**
 * 回放列表: one page, and the total over all pages
 */
class BJYPlaybackCourseList {
    var total: Int = 0
    var list: List<BJYPlaybackCourse>? = null
}
