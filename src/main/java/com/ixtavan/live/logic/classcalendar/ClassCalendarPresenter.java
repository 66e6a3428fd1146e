/*
 * Implements the calendar contract by sending one WebServer request per call and forwarding each
 * result to the view. On success the relevant model fields are passed on; on failure the exception
 * message goes to onFail. destroy clears the view reference, and each callback checks it first, so
 * responses that arrive later never reach the closed screen. switchLogin also rewrites the stored
 * login and several global settings before it notifies the view.
 */
package com.ixtavan.live.logic.classcalendar;

import com.ixtavan.live.AppConstants;
import com.ixtavan.live.data.User;
import com.ixtavan.live.data.model.ClassCalendarModel;
import com.ixtavan.live.data.model.LessonListModel;
import com.ixtavan.live.data.model.PartnerListModel;
import com.ixtavan.live.data.model.SwitchLoginModel;
import com.ixtavan.live.network.WebServer;
import com.ixtavan.live.utils.DeployUtil;
import com.baijiahulian.android.base.exceptions.NetworkException;
import com.baijiahulian.android.base.network.NetworkManager;
import com.baijiahulian.android.base.user.UserAccount;
import com.baijiahulian.android.base.user.UserInfo;
import com.baijiayun.BJYPlayerSDK;
import com.baijiayun.livecore.LiveSDK;

public class ClassCalendarPresenter implements ClassCalendarContract.Presenter {

    /**
     * Set once in the constructor and nulled by destroy; null means the screen is gone.
     */
    private ClassCalendarContract.View mView;

    public ClassCalendarPresenter(ClassCalendarContract.View view) {
        mView = view;
    }

    @Override
    public void destroy() {
        mView = null;
    }

    @Override
    public void getDailyLessonCount(String start_date, String end_date) {
        WebServer.getInstance().getDailyClassCount(this, start_date, end_date, new NetworkManager.NetworkListener<ClassCalendarModel>() {
            @Override
            public void onSuccess(ClassCalendarModel model, long ts) {
                if (mView != null) {
                    mView.onGetDailyLessonCountSuccess(model.dailyClassCount);
                }
            }

            @Override
            public void onFailure(NetworkException e) {
                if (mView != null) {
                    mView.onFail(e.getMessage());
                }
            }
        });
    }

    @Override
    public void getDayLessonList(String select_date) {
        WebServer.getInstance().getDayLessonListNew(this, select_date, new NetworkManager.NetworkListener<LessonListModel>() {
            @Override
            public void onSuccess(LessonListModel model, long ts) {
                if (mView != null) {
                    // The list and the server's totalCount are passed separately, so the view gets
                    // the server's total rather than a count taken from the list.
                    mView.onGetDayLessonListSuccess(model.lessonList, model.totalCount);
                }
            }

            @Override
            public void onFailure(NetworkException e) {
                if (mView != null) {
                    mView.onFail(e.getMessage());
                }
            }
        });
    }

    @Override
    public void switchLogin(String operateId) {
        WebServer.getInstance().switchLogin(this, operateId, new NetworkManager.NetworkListener<SwitchLoginModel>() {
            @Override
            public void onSuccess(SwitchLoginModel model, long ts) {
                // Reuses the current account when one is logged in; otherwise a new User is filled
                // in, so the switch still ends with a logged-in session.
                UserInfo userInfo = UserAccount.getInstance().getCurrentUser();
                if (!UserAccount.getInstance().isLogin()) {
                    userInfo = new User();
                }
                userInfo.setToken(model.authToken);
                // The chained assignment stores the same privateDomain in both the player SDK and
                // the live SDK settings.
                BJYPlayerSDK.CUSTOM_DOMAIN = LiveSDK.customEnvironmentPrefix = model.privateDomain;
                AppConstants.mobile = model.mobile;
                // Only the value 1 turns the playback tab on; 0 or any other number turns it off.
                AppConstants.showPlaybackTab = (model.showPlaybackTab == 1);
                // 当Endpoint变化时需要刷新
                NetworkManager.getInstance().updateEndPoint(DeployUtil.getDeployEndPoint());
                // Extra info is set before loginWithUserInfo, so the account that gets stored
                // already carries the playback flag, the domain and the mobile number.
                userInfo.setExtraInfo(AppConstants.showPlaybackTab, model.privateDomain, model.mobile);
                UserAccount.getInstance().loginWithUserInfo(userInfo);
                // All the session updates above run even after the view is destroyed; only this
                // notification is skipped.
                if (mView != null) {
                    mView.onSwitchLogin(model);
                }
            }

            @Override
            public void onFailure(NetworkException e) {
                if (mView != null) {
                    mView.onFail(e.getMessage());
                }
            }
        });
    }

    @Override
    public void getPartnerList() {
        WebServer.getInstance().getPartnerList(this, new NetworkManager.NetworkListener<PartnerListModel>() {
            @Override
            public void onSuccess(PartnerListModel model, long ts) {
                if (mView != null) {
                    mView.updatePartnerList(model.partnerModelList);
                }
            }

            @Override
            public void onFailure(NetworkException e) {
                if (mView != null) {
                    mView.onFail(e.getMessage());
                }
            }
        });
    }
}
