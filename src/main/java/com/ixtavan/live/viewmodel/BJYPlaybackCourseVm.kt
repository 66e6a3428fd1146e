/*
 * Holds one growing list of playback entries that is filled page by page from either the course
 * list or the long-room list requests. Both requests write to the same list, hasMore flag and
 * LiveData, so a page 1 call of either kind replaces whatever was shown before, and later pages
 * append to it. Observers are told through notifyList after each filled page, and through
 * playbackCourseListError when a request fails.
 */
package com.ixtavan.live.viewmodel

import android.arch.lifecycle.MutableLiveData
import com.ixtavan.live.data.model.playback.BJYPlaybackCourseListModel
import com.ixtavan.live.data.model.playback.BJYPlaybackRoomListModel
import com.ixtavan.live.data.model.playback.IBJYPlaybackLessonModel
import com.ixtavan.live.network.WebServer
import com.baijiahulian.android.base.exceptions.NetworkException
import com.baijiahulian.android.base.network.NetworkManager
import com.baijiayun.live.ui.base.BaseViewModel

class BJYPlaybackCourseVm : BaseViewModel() {
    val notifyList = MutableLiveData<Unit>()
    val playbackCourseListError = MutableLiveData<String>()

    /**
     * Not changed by the methods here; the page to load is whatever pageIndex the caller passes.
     */
    var page = 1
    var hasMore = true
    var playbackCourseListModels = ArrayList<IBJYPlaybackLessonModel>()

    override fun subscribe() {
    }

    fun getPlaybackCourseList(pageIndex : Int) {
        WebServer.getInstance().getCourseList(this, pageIndex,
                object : NetworkManager.NetworkListener<BJYPlaybackCourseListModel> {
                    override fun onSuccess(result: BJYPlaybackCourseListModel, ts: Long) {
                        // Counted as the list stands once this page is in, before observers are told.
                        hasMore = ((if (pageIndex == 1) 0 else playbackCourseListModels.size) + (result.list?.size ?: 0) != result.total)
                        if (pageIndex == 1) {
                            // A page 1 result with a null list still empties the list here but
                            // fires no notifyList, so observers are not told of the clear.
                            playbackCourseListModels.clear()
                            result.list?.let {
                                playbackCourseListModels.addAll(it)
                                notifyList.value = Unit
                            }
                        } else {
                            result.list?.let {
                                playbackCourseListModels.addAll(it)
                                notifyList.value = Unit
                            }
                        }
                    }

                    override fun onFailure(exception: NetworkException) {
                        playbackCourseListError.value = exception.message
                    }
                })
    }

    fun getPlaybackLongRoomList(pageIndex: Int) {
        WebServer.getInstance().getLongRoomList(this, pageIndex,
                object : NetworkManager.NetworkListener<BJYPlaybackRoomListModel> {
                    override fun onSuccess(result: BJYPlaybackRoomListModel, ts: Long) {
                        // Uses the same held list for the count, so the sum only matches total if
                        // the earlier pages were also room pages.
                        hasMore = ((if (pageIndex == 1) 0 else playbackCourseListModels.size) + (result.list?.size ?: 0) != result.total)
                        if (pageIndex == 1) {
                            playbackCourseListModels.clear()
                            result.list?.let {
                                playbackCourseListModels.addAll(it)
                                notifyList.value = Unit
                            }
                        } else {
                            result.list?.let {
                                playbackCourseListModels.addAll(it)
                                notifyList.value = Unit
                            }
                        }
                    }

                    override fun onFailure(exception: NetworkException) {
                        playbackCourseListError.value = exception.message
                    }
                })
    }
}
