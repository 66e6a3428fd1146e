package com.ixtavan.live.logic.baseclip;

import android.text.TextUtils;

import com.ixtavan.live.AppConstants;
import com.ixtavan.live.data.model.JoinCodeLoginModel;
import com.ixtavan.live.network.WebServer;
import com.ixtavan.live.utils.CalendarUtil;
import com.ixtavan.live.utils.EnterRoomUtil;
import com.baijiahulian.android.base.exceptions.NetworkException;
import com.baijiahulian.android.base.network.NetworkManager;
import com.baijiayun.BJYPlayerSDK;
import com.baijiayun.livecore.LiveSDK;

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
        final String code = EnterRoomUtil.isOrder(clipText);
        if (TextUtils.isEmpty(code)) {
            return;
        }
        list.add(code);
        WebServer.getInstance().joinCodeLogin(this, code, "", new NetworkManager.NetworkListener<JoinCodeLoginModel>() {
            @Override
            public void onSuccess(JoinCodeLoginModel data, long ts) {
                JoinCodeLoginModel.Room room = data.room;
                LiveSDK.customEnvironmentPrefix = room.customDomain;
                BJYPlayerSDK.CUSTOM_DOMAIN = room.customDomain;
                list.add(room.title);
                list.add(CalendarUtil.getStartAndEndTimeByTS(room.startTime, room.endTime));
                if (AppConstants.UserType.Student != data.userType) {
                    mView.showEnterRoomDlg(list, 1005, "");
                } else if (room.startTime - ts > room.preEnterTime) {
                    mView.showEnterRoomDlg(list, 10003, String.format("额..开始前%1$s分钟才能进房间！", String.valueOf(room.preEnterTime / 60)));
                } else if (ts < room.endTime + 3 * 60 * 60 || room.preEnterTime == 0) {
                    mView.showEnterRoomDlg(list, 1005, "");
                } else {
                    mView.showEnterRoomDlg(list, 10001, "额..该直播已经结束啦!");
                }
            }

            @Override
            public void onFailure(NetworkException e) {
                list.clear();
                if (e.getCode() == 3002) {
                    mView.showEnterRoomDlg(list, 10002, "额..该直播已经取消啦!");
                } else {
                    mView.showEnterRoomDlg(list, 10004, "额..该直播不存在!");
                }
            }
        });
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
