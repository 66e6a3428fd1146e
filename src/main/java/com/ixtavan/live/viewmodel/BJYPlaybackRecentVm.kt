/*
 * Fetches the recent courses and recent rooms for a playback screen, and switches the logged-in
 * account to a partner. Each request reports through its own pair of LiveData, one for the result
 * and one for the failure message, so course and room results never overwrite each other. A
 * successful switch rewrites the token, the SDK domains, app-wide constants and the network
 * endpoint before it signs the user in and posts the result; enterPBRoom only forwards a chosen
 * course to whoever observes enterRoom.
 */
package com.ixtavan.live.viewmodel

import android.arch.lifecycle.MutableLiveData
import com.ixtavan.live.AppConstants
import com.ixtavan.live.data.User
import com.ixtavan.live.data.model.SwitchLoginModel
import com.ixtavan.live.data.model.playback.BJYPlaybackCourse
import com.ixtavan.live.data.model.playback.BJYPlaybackCourseList
import com.ixtavan.live.network.WebServer
import com.ixtavan.live.utils.DeployUtil
import com.baijiahulian.android.base.exceptions.NetworkException
import com.baijiahulian.android.base.network.NetworkManager
import com.baijiahulian.android.base.user.UserAccount
import com.baijiayun.BJYPlayerSDK
import com.baijiayun.live.ui.base.BaseViewModel
import com.baijiayun.livecore.LiveSDK

class BJYPlaybackRecentVm : BaseViewModel() {
    val switchLoginSuccess = MutableLiveData<SwitchLoginModel>()
    val switchLoginFail = MutableLiveData<String>()
    val playbackCourseList = MutableLiveData<BJYPlaybackCourseList>()
    val playbackRoomList = MutableLiveData<BJYPlaybackCourseList>()
    val playbackCourseError = MutableLiveData<String>()
    val playbackRoomError = MutableLiveData<String>()
    val enterRoom = MutableLiveData<BJYPlaybackCourse>()

    override fun subscribe() {
    }

    fun getRecentCourseList() {
        WebServer.getInstance().getRecentCourseList(this,
                object : NetworkManager.NetworkListener<BJYPlaybackCourseList> {
                    override fun onSuccess(result: BJYPlaybackCourseList?, ts: Long) {
                        // The result is nullable here, so observers can receive null as a
                        // successful value.
                        playbackCourseList.value = result
                    }

                    override fun onFailure(exception: NetworkException) {
                        playbackCourseError.value = exception.message
                    }
                })
    }

    fun getRecentRoomList() {
        WebServer.getInstance().getRecentRoomList(this,
                object : NetworkManager.NetworkListener<BJYPlaybackCourseList> {
                    override fun onSuccess(result: BJYPlaybackCourseList?, ts: Long) {
                        playbackRoomList.value = result
                    }

                    override fun onFailure(exception: NetworkException) {
                        playbackRoomError.value = exception.message
                    }
                })
    }

    fun switchLogin(partnerId: String) {
        WebServer.getInstance().switchLogin(this, partnerId,
                object : NetworkManager.NetworkListener<SwitchLoginModel> {
                    override fun onSuccess(result: SwitchLoginModel, ts: Long) {
                        // When no one is logged in a fresh User is used instead, so the switch
                        // also works from a signed-out state.
                        var user = UserAccount.getInstance().currentUser
                        if (!UserAccount.getInstance().isLogin) {
                            user = User()
                        }
                        user.token = result.authToken
                        LiveSDK.customEnvironmentPrefix = result.privateDomain
                        BJYPlayerSDK.CUSTOM_DOMAIN = result.privateDomain
                        AppConstants.mobile = result.mobile
                        // Only the value 1 turns the tab on; 0 or any other number hides it.
                        AppConstants.showPlaybackTab = result.showPlaybackTab == 1
                        // Runs after the domain and constants above are assigned, so anything the
                        // endpoint lookup reads from them is already current.
                        NetworkManager.getInstance().updateEndPoint(DeployUtil.getDeployEndPoint())
                        user.setExtraInfo(AppConstants.showPlaybackTab, result.privateDomain, result.mobile)
                        UserAccount.getInstance().loginWithUserInfo(user)
                        // Posted last, so observers react only once the account, SDK domains and
                        // endpoint have all been updated.
                        switchLoginSuccess.value = result
                    }

                    override fun onFailure(exception: NetworkException) {
                        switchLoginFail.value = exception.message
                    }
                }
        )
    }

    fun enterPBRoom(bjyPlaybackCourse: BJYPlaybackCourse) {
        enterRoom.value = bjyPlaybackCourse
    }
}
