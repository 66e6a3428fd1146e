package com.ixtavan.live.logic.baseclip;

import com.ixtavan.live.AppConstants;
import com.ixtavan.live.logic.login.LoginContract;
import com.baijiahulian.android.base.presenter.LiveBasePresenter;

/**
 * Contract between every LiveBaseNavActivity screen and MyLiveBasePresenter: an invitation copied
 * to the clipboard is looked up and offered for entering.
 */
public interface LiveBaseContract {

    interface MyLiveBaseView extends LoginContract.EnterRoomDialogView {

        void gotoLiveRoom(String courseCode, String nickname, AppConstants.UserType userType);

        void setLivePresenter(LiveBasePresenter liveBasePresenter);

        void gotoCountDown(String courseCode, String nickName);

        void showFailed(String failedString);

        boolean isNetworkAvailable();
    }

    interface MyLiveBasePresenter extends LiveBasePresenter {

        void checkClipInfo(String clipText);

        void enterRoomWithCode(String courseCode, String nickname);

        void liveDestroy();
    }
}
