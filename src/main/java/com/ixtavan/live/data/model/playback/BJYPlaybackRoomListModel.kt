package com.ixtavan.live.data.model.playback

/**
 * 循环课教室列表: one page, and the total over all pages
 */
class BJYPlaybackRoomListModel {
    var total: Int = 0
    var list: List<BJYPlaybackRoomModel>? = null
}
