/*
 * Holds LiveData shared by the playback screens so that one screen can signal another, for example
 * to toggle the course or room lists, switch edit mode or refresh the cache size; it loads no data
 * itself.
 */
package com.ixtavan.live.viewmodel

import android.arch.lifecycle.MutableLiveData

import com.ixtavan.live.data.model.SwitchLoginModel
import com.baijiayun.live.ui.base.BaseViewModel

/**
 * Shared state of the playback screens
 */
class BJYPlaybackVm : BaseViewModel() {
    val showCourseList = MutableLiveData<Boolean>()
    val showRoomList = MutableLiveData<Boolean>()
    val shortTermCount = MutableLiveData<Int>()

    val notifySpinner = MutableLiveData<Int>()
    val switchLoginSuccess = MutableLiveData<SwitchLoginModel>()
    val isEdit = MutableLiveData<Boolean>()
    val notifyVideoListPad = MutableLiveData<Long>()

    val showCourseCacheListPad = MutableLiveData<Boolean>()
    val showRoomCacheListPad = MutableLiveData<Boolean>()
    val refreshCacheSize = MutableLiveData<Unit>()

    override fun subscribe() {
    }
}
