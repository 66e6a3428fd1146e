/*
 * Loads paged playback lists (short-term rooms, the lessons of a long-term room, the lessons of a
 * course) from WebServer into one shared list, and checks whether a downloaded video is available,
 * publishing every result through LiveData. All three loaders write the same
 * playbackCourseListModels and hasMore. Page 1 replaces the list, later pages append to it, and
 * notifyList fires after a non-null page is added. Each loader publishes its total to its own
 * count LiveData, and its failure message goes to showError, while checkVideo reports through its
 * own pair of LiveData.
 */
package com.ixtavan.live.viewmodel

import android.arch.lifecycle.MutableLiveData

import com.ixtavan.live.data.model.playback.BJYPlaybackCheck
import com.ixtavan.live.data.model.playback.BJYPlaybackCourse
import com.ixtavan.live.data.model.playback.BJYPlaybackCourseList
import com.ixtavan.live.network.WebServer
import com.baijiahulian.android.base.exceptions.NetworkException
import com.baijiahulian.android.base.network.NetworkManager.NetworkListener
import com.baijiayun.download.DownloadModel
import com.baijiayun.live.ui.base.BaseViewModel

/**
 * Video list view model
 */
class BJYPlaybackVideoVm(val shortTermCount: MutableLiveData<Int>?) : BaseViewModel() {

    /**
     * Fires with Unit after items are added, so observers rebuild from playbackCourseListModels;
     * it carries no data itself.
     */
    val notifyList = MutableLiveData<Unit>()
    /**
     * Holds the items from whichever of the three loaders last returned; a page-1 response clears
     * it and later pages append, so mixing loaders mixes their items.
     */
    var playbackCourseListModels: ArrayList<BJYPlaybackCourse> = ArrayList()
    var showError = MutableLiveData<String>()
    /**
     * Reset on every successful list response; false once the items held would equal the reported
     * total.
     */
    var hasMore = true
    var page = 1

    /**
     * checkVideo posts its successful response here, which may be null, and posts the failure
     * message to checkVideoError.
     */
    val checkVideo = MutableLiveData<BJYPlaybackCheck?>()
    val checkVideoError = MutableLiveData<String?>()
    val playbackCourseCount = MutableLiveData<Int>()
    val playbackLongRoomCount = MutableLiveData<Int>()

    /**
     * Get short-term room list
     */
    fun getShortRoomList(page: Int) {
        WebServer.getInstance().getShortRoomList(this, page, object : NetworkListener<BJYPlaybackCourseList> {
            override fun onFailure(exception: NetworkException) {
                showError.value = exception.message
            }

            override fun onSuccess(result: BJYPlaybackCourseList, ts: Long) {
                // Compared against the count held once this page is in: with a total of 25 and 20
                // items already held, a page 2 of 5 sets hasMore to false.
                hasMore = result.total != (if (page == 1) 0 else playbackCourseListModels.size) + (result.list?.size ?: 0)
                // shortTermCount is nullable, so when none is passed in the short-term total is
                // not published; the equality check skips re-posting an unchanged total to
                // observers.
                if (shortTermCount?.value != result.total) {
                    shortTermCount?.value = result.total
                }
                // Page 1 drops earlier items first, so a refresh does not duplicate them.
                if (page == 1) {
                    playbackCourseListModels.clear()
                    result.list?.also {
                        playbackCourseListModels.addAll(it)
                        notifyList.value = Unit
                    }
                } else {
                    result.list?.also {
                        playbackCourseListModels.addAll(it)
                        notifyList.value = Unit
                    }
                }
            }
        })
    }

    /**
     * Get long room course list data
     */
    fun getLongTermList(page: Int, roomId: Long) {
        WebServer.getInstance().getLongTermList(this, page, roomId, object : NetworkListener<BJYPlaybackCourseList> {
            override fun onFailure(exception: NetworkException) {
                showError.value = exception.message
            }

            override fun onSuccess(result: BJYPlaybackCourseList, ts: Long) {
                // Same paging rule as getShortRoomList, but the total goes to
                // playbackLongRoomCount.
                hasMore = result.total != (if (page == 1) 0 else playbackCourseListModels.size) + (result.list?.size ?: 0)
                if (playbackLongRoomCount.value != result.total) {
                    playbackLongRoomCount.value = result.total
                }
                if (page == 1) {
                    playbackCourseListModels.clear()
                    result.list?.also {
                        playbackCourseListModels.addAll(it)
                        notifyList.value = Unit
                    }
                } else {
                    result.list?.also {
                        playbackCourseListModels.addAll(it)
                        notifyList.value = Unit
                    }
                }
            }
        })
    }

    /**
     * Get lesson list of a course
     */
    fun getLessonCourseList(page: Int, courseId: Long) {
        WebServer.getInstance().getLessonCourseList(this, page, courseId, object : NetworkListener<BJYPlaybackCourseList> {
            override fun onFailure(exception: NetworkException) {
                showError.value = exception.message
            }

            override fun onSuccess(result: BJYPlaybackCourseList, ts: Long) {
                // Same paging rule as getShortRoomList, but the total goes to playbackCourseCount.
                hasMore = result.total != (if (page == 1) 0 else playbackCourseListModels.size) + (result.list?.size ?: 0)
                if (playbackCourseCount.value != result.total) {
                    playbackCourseCount.value = result.total
                }
                if (page == 1) {
                    playbackCourseListModels.clear()
                    result.list?.also {
                        playbackCourseListModels.addAll(it)
                        notifyList.value = Unit
                    }
                } else {
                    result.list?.also {
                        playbackCourseListModels.addAll(it)
                        notifyList.value = Unit
                    }
                }
            }
        })
    }

    /**
     * Check video is available
     */
    fun checkVideo(videoDownloadInfo: DownloadModel, signalDownloadInfo: DownloadModel) {
        // The room, session and video ids are converted with toString and all come from
        // videoDownloadInfo; signalDownloadInfo is not sent in the request.
        WebServer.getInstance().checkVideoAviailable(this, videoDownloadInfo.roomId.toString(), videoDownloadInfo.sessionId.toString(), videoDownloadInfo.videoId.toString(), object : NetworkListener<BJYPlaybackCheck?> {
            override fun onSuccess(result: BJYPlaybackCheck?, ts: Long) {
                // Both download models are attached to the result so that observers of checkVideo
                // receive them together with the answer; a null result is posted as null.
                result?.videoDownloadInfo = videoDownloadInfo
                result?.signalDownloadInfo = signalDownloadInfo
                checkVideo.value = result
            }

            override fun onFailure(exception: NetworkException?) {
                checkVideoError.value = exception?.message
            }

        })
    }

    /**
     * Empty, so this view model loads nothing until one of the calls above is made.
     */
    override fun subscribe() {

    }

}
