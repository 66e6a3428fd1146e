/*
 * Declares the login screen's presenter and view pair. The presenter runs join-code login, mobile
 * verify-code login with partner choice, clipboard order lookup and media-log upload, and reports
 * back only through view callbacks, from failure and success messages to navigation targets. The
 * int constants pick the login path passed to login. EnterRoomDialogView is split out so that
 * screens other than login can receive the result of an order lookup.
 */
package com.ixtavan.live.logic.login;

import android.content.Context;

import com.ixtavan.live.data.model.JoinCodeLoginModel;
import com.ixtavan.live.data.model.PartnerModel;
import com.baijiahulian.android.base.presenter.BasePresenter;
import com.baijiahulian.android.base.presenter.BaseView;

import java.util.ArrayList;
import java.util.List;

public interface LoginContract {

    /**
     * 编码登录
     */
    int JOIN_CODE_LOGIN = 0;

    /**
     * 普通用户登录
     */
    @Deprecated
    int USER_LOGIN = 1;

    /**
     * 公司用户登录
     */
    @Deprecated
    int COMPANY_LOGIN = 2;

    /**
     * 手机登录
     */
    int MOBILE_LOGIN = 3;

    interface Presenter extends BasePresenter {

        /**
         * LoginPresenter acts only on JOIN_CODE_LOGIN, passing userName and pwd on to the
         * join-code request.
         */
        void login(int type, String companyCode, String userName, String pwd);

        /**
         * navigateToQuestionDialog receives the same model and ts that this method takes.
         */
        void enterRoom(JoinCodeLoginModel joinCodeLoginModel, long ts);

        void uploadMediaLog(Context context);

        void getAuthTokenAndLogin(Context context, int type, String companyCode, String userName, String pwd);

        /**
         * Returns true only when the text yields an order id; the lookup result arrives later
         * through showEnterRoomDlg.
         */
        boolean checkClipInfo(String clipText);

        //获取验证码 失败提示
        void getAuthTokenAndSendVerifyCode(String mobile, Context context);

        void mobileLogin(Context context, String mobile, String code, String partnerId);

        /**
         * With exactly one partner the presenter shows it and logs in with it at once; otherwise
         * showPartnerList gets isUseDefault true.
         */
        void getPartnerList(Context context, String mobile, String verifyCode);
    }

    /**
     * A screen that offers a looked-up invitation for entering: the login screen and every
     * LiveBaseNavActivity screen.
     */
    interface EnterRoomDialogView {

        /**
         * array holds code, title and time when there is a room to enter; code is one of the
         * dialog codes (1005 enter, 10001 ended, 10002 cancelled, 10003 not yet, 10004 unknown).
         */
        //显示进入房间对话框
        void showEnterRoomDlg(ArrayList<String> array, int code, String message);
    }

    interface View extends BaseView<Presenter>, EnterRoomDialogView {

        void onJoinCodeLoginResult(JoinCodeLoginModel joinCodeLoginModel);

        void showFailed(String message);

        void showSuccess();

        void showSuccess(String successMsg);

        void showCompanyUserLoginSuccess();

        void navigateToCourseListActivity();

        void navigateToDetail();

        void navigateToRoom(JoinCodeLoginModel joinCodeLoginModel);

        void showUploadMediaLogProgress(String msg);

        void showUploadMediaLogSucceed();

        void showUploadMediaLogFailed(String msg);
        //唤起问题Dlg
        void navigateToQuestionDialog(JoinCodeLoginModel joinCodeLoginModel, long ts);

        /**
         * After a code is sent, this is called once a second with 60 down to 0.
         */
        void showCountDown(int countDown);

        void navigateToCountDown(String code, String nickName);

        void navigateToInteractiveRoom(JoinCodeLoginModel.Params params, String enterType);

        void showPartnerList(List<PartnerModel> list, boolean isUseDefault);
    }
}
