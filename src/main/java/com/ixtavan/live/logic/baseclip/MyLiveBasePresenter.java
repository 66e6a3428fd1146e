package com.ixtavan.live.logic.baseclip;

import android.text.TextUtils;

import com.ixtavan.live.AppConstants;
import com.ixtavan.live.data.model.JoinCodeLoginModel;
import com.ixtavan.live.logic.login.LoginPresenter;
import com.ixtavan.live.network.WebServer;
import com.ixtavan.live.utils.EnterRoomUtil;
import com.baijiahulian.android.base.exceptions.NetworkException;
import com.baijiahulian.android.base.network.NetworkManager;

import java.util.ArrayList;

/**
 * Looks up a class invitation found on the clipboard, as the login screen does, and enters it.
 */
public class MyLiveBasePresenter implements LiveBaseContract.MyLiveBasePresenter {

    private LiveBaseContract.MyLiveBaseView mView;

    /**
     * Filled with code, title and time while a lookup succeeds; cleared on failure.
     */
    private ArrayList<String> list = new ArrayList<>();

    public MyLiveBasePresenter(LiveBaseContract.MyLiveBaseView view) {
        mView = view;
        mView.setLivePresenter(this);
    }

    @Override
    public void checkClipInfo(String clipText) {
        final String code = EnterRoomUtil.getOrderId(clipText);
        if (!TextUtils.isEmpty(code)) {
            LoginPresenter.lookUpOrder(this, code, list, mView);
        }
    }

    /**
     * A student whose class is not open yet waits on the count-down; everyone else enters.
     */
    @Override
    public void enterRoomWithCode(final String courseCode, final String nickname) {
        WebServer.getInstance().joinCodeLogin(this, courseCode, nickname, new NetworkManager.NetworkListener<JoinCodeLoginModel>() {
            @Override
            public void onSuccess(JoinCodeLoginModel data, long ts) {
                if (data.userType == AppConstants.UserType.Student && data.room != null
                        && data.room.startTime - ts > data.room.preEnterTime && data.room.preEnterTime != 0) {
                    mView.gotoCountDown(courseCode, nickname);
                } else {
                    mView.gotoLiveRoom(courseCode, nickname, data.userType);
                }
            }

            @Override
            public void onFailure(NetworkException e) {
                mView.showFailed(e.getMessage());
            }
        });
    }

    @Override
    public void liveDestroy() {
        destroy();
    }

    @Override
    public void destroy() {
        WebServer.getInstance().getNetworkManager().cancel(this);
        list.clear();
    }
}
