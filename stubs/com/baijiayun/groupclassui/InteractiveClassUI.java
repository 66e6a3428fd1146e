/*
 * Stand-in for the interactive (group) class SDK's entry: checks what the app hands over and
 * opens the plain stand-in class activity with it.
 */
package com.baijiayun.groupclassui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baijiayun.groupclassui.expression.ShareResult;
import com.baijiayun.groupclassui.global.GroupClassActivity;
import com.baijiayun.groupclassui.util.ShareGroupClassModel;
import com.baijiayun.live.ui.LiveSDKWithUI;
import com.baijiayun.live.ui.activity.LiveRoomActivity;
import com.baijiayun.livecore.context.LPConstants;

import java.util.ArrayList;

/**
 * Unlike the real SDK, which opens its own interactive class room, this stub only checks the
 * arguments and starts GroupClassActivity, a plain screen that lists what it was given; the share
 * listener is stored but never called.
 */
public class InteractiveClassUI {

    private static LPConstants.LPResolutionType defaultResolution;
    private static OnShareListener shareListener;

    public interface InteractiveClassEnterRoomListener {
        void onError(String msg);
    }

    public interface OnShareListener {
        void onShareClicked(Context context, ShareResult model);

        ArrayList<? extends ShareGroupClassModel> getShareList();
    }

    public static class LiveRoomUserModel extends LiveSDKWithUI.LiveRoomUserModel {
        public LiveRoomUserModel(String userName, String userAvatar, String userNumber, LPConstants.LPUserType userType) {
            super(userName, userAvatar, userNumber, userType);
        }
    }

    public static void setDefaultResolution(LPConstants.LPResolutionType resolution) {
        defaultResolution = resolution;
    }

    public static void setShareListener(OnShareListener listener) {
        shareListener = listener;
    }

    /** An empty name, then an empty code, is reported to the listener (when there is one). */
    public static void enterRoom(Context context, String code, String name, InteractiveClassEnterRoomListener listener) {
        String error = TextUtils.isEmpty(name) ? "昵称为空" : TextUtils.isEmpty(code) ? "参加码为空" : null;
        if (error != null) {
            if (listener != null) {
                listener.onError(error);
            }
            return;
        }
        context.startActivity(classIntent(context).putExtra(LiveRoomActivity.EXTRA_CODE, code).putExtra(LiveRoomActivity.EXTRA_NAME, name));
    }

    public static void enterRoom(Context context, long roomId, String sign, LiveRoomUserModel user, InteractiveClassEnterRoomListener listener) {
        LiveRoomActivity.enter(context, classIntent(context), roomId, sign, user, msg -> {
            if (listener != null) {
                listener.onError(msg);
            }
        });
    }

    private static Intent classIntent(Context context) {
        return new Intent(context, GroupClassActivity.class).putExtra(LiveRoomActivity.EXTRA_RESOLUTION, defaultResolution);
    }
}
