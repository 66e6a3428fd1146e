/*
 * Stand-in for the playback SDK's entry: opens the plain stand-in player with an online playback
 * (room, token, session) or with the local files of a finished download.
 */
package com.baijiayun.videoplayer.ui.playback;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baijiayun.download.DownloadModel;

public class PBRoomUI {

    public interface OnEnterPBRoomFailedListener {
        void onEnterPBRoomFailed(String msg);
    }

    /** An empty room id or token is reported to the listener (when there is one). */
    public static void enterPBRoom(Context context, String roomId, String token, String sessionId, OnEnterPBRoomFailedListener listener) {
        if (TextUtils.isEmpty(roomId) || TextUtils.isEmpty(token)) {
            if (listener != null) {
                listener.onEnterPBRoomFailed("房间号或令牌为空");
            }
            return;
        }
        context.startActivity(new Intent(context, PBRoomActivity.class).putExtra(PBRoomActivity.EXTRA_ROOM_ID, roomId)
                .putExtra(PBRoomActivity.EXTRA_TOKEN, token).putExtra(PBRoomActivity.EXTRA_SESSION_ID, sessionId));
    }

    public static void enterLocalPBRoom(Context context, DownloadModel video, DownloadModel signal) {
        context.startActivity(new Intent(context, PBRoomActivity.class).putExtra(PBRoomActivity.EXTRA_VIDEO, video)
                .putExtra(PBRoomActivity.EXTRA_SIGNAL, signal));
    }
}
