package com.ixtavan.live.fragment

/**
 * Kind of playback list; BJYPlaybackVideoListFragment keeps it as its ordinal, so the order is fixed.
 */
enum class VideoType {
    CourseVideo,
    RoomShortVideo,
    RoomLongVideo
}
