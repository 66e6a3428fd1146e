/*
 * Stand-in for the live-class SDK's room UI entry: checks what the app hands over, keeps its
 * listeners and opens the plain stand-in room activity.
 */
package com.baijiayun.live.ui;

import android.content.Context;
import android.content.Intent;

import com.baijiayun.live.ui.activity.LiveRoomActivity;
import com.baijiayun.live.ui.utils.LPShareModel;
import com.baijiayun.livecore.context.LPConstants;

import java.io.Serializable;
import java.util.ArrayList;

public class LiveSDKWithUI {

    private static String marqueeTape;
    private static RoomLifeCycleListener roomLifeCycleListener;
    private static RoomEnterConflictListener enterRoomConflictListener;
    private static LPShareListener shareListener;

    public interface LiveSDKEnterRoomListener {
        void onError(String msg);
    }

    public interface LPRoomChangeRoomListener {
        void changeRoom(String code, String nickName);
    }

    /** Called each time a room comes to the front. */
    public interface RoomLifeCycleListener {
        void onResume(Context context, LPRoomChangeRoomListener listener);
    }

    public interface LPRoomExitListener {
        void exit();
    }

    /** Called when the same account enters the room from another end. */
    public interface RoomEnterConflictListener {
        void onConflict(Context context, LPConstants.LPEndType type, LPRoomExitListener listener);
    }

    public interface LPShareListener {
        void onShareClicked(Context context, int type);

        ArrayList<? extends LPShareModel> setShareList();

        void getShareData(Context context, long roomId);
    }

    public static class LiveRoomUserModel implements Serializable {
        public final String userName;
        public final String userAvatar;
        public final String userNumber;
        public final LPConstants.LPUserType userType;
        public final int groupId;

        public LiveRoomUserModel(String userName, String userAvatar, String userNumber, LPConstants.LPUserType userType) {
            this(userName, userAvatar, userNumber, userType, 0);
        }

        public LiveRoomUserModel(String userName, String userAvatar, String userNumber, LPConstants.LPUserType userType, int groupId) {
            this.userName = userName;
            this.userAvatar = userAvatar;
            this.userNumber = userNumber;
            this.userType = userType;
            this.groupId = groupId;
        }
    }

    public static void enterRoom(Context context, long roomId, String sign, LiveRoomUserModel user, LiveSDKEnterRoomListener listener) {
        LiveRoomActivity.enter(context, new Intent(context, LiveRoomActivity.class), roomId, sign, user, listener);
    }

    public static void setLiveRoomMarqueeTape(String text) {
        marqueeTape = text;
    }

    public static String getLiveRoomMarqueeTape() {
        return marqueeTape;
    }

    public static void setRoomLifeCycleListener(RoomLifeCycleListener listener) {
        roomLifeCycleListener = listener;
    }

    public static RoomLifeCycleListener getRoomLifeCycleListener() {
        return roomLifeCycleListener;
    }

    public static void setEnterRoomConflictListener(RoomEnterConflictListener listener) {
        // This stub only keeps the listener and never calls it, unlike the SDK, which calls
        // onConflict when the same account enters the room from another end.
        enterRoomConflictListener = listener;
    }

    public static void setShareListener(LPShareListener listener) {
        // This stub keeps the share listener but never calls it, so no share items are asked for
        // and no share click is reported.
        shareListener = listener;
    }
}
