package com.ixtavan.live.logic.baseclip;

import com.ixtavan.live.AppConstants;
import com.baijiahulian.android.base.presenter.LiveBasePresenter;

import java.util.ArrayList;

/**
 * Contract between every LiveBaseNavActivity screen and MyLiveBasePresenter: an invitation copied
 * to the clipboard is looked up and offered for entering.
 */
public interface LiveBaseContract {

    interface MyLiveBaseView {

        /**
         * params holds code, title and time when there is a room to enter; code is one of the
         * dialog codes (1005 enter, 10001 ended, 10002 cancelled, 10003 not yet, 10004 unknown).
         */
        void showEnterRoomDlg(ArrayList<String> params, int code, String warning);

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
