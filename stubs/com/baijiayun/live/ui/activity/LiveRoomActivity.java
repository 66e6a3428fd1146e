/*
 * Stand-in for the live-class SDK's live room: a plain screen that shows what it was given (the
 * extras below, the marquee text) and, when it comes to the front, hands the room life-cycle
 * listener a way to change to another room by code.
 */
package com.baijiayun.live.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baijiayun.live.ui.LiveSDKWithUI;
import com.baijiayun.livecore.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class LiveRoomActivity extends Activity {

    public static final String EXTRA_ROOM_ID = "roomId";
    public static final String EXTRA_SIGN = "sign";
    public static final String EXTRA_USER = "user";
    public static final String EXTRA_CODE = "code";
    public static final String EXTRA_NAME = "name";
    public static final String EXTRA_AVATAR = "avatar";
    public static final String EXTRA_RESOLUTION = "resolution";

    /**
     * Reports a room id that is not positive or an empty sign to the listener (when there is
     * one); otherwise starts the room intent with them.
     */
    public static void enter(Context context, Intent room, long roomId, String sign,
                             LiveSDKWithUI.LiveRoomUserModel user, LiveSDKWithUI.LiveSDKEnterRoomListener listener) {
        String error = roomId <= 0 ? "房间号无效: " + roomId : TextUtils.isEmpty(sign) ? "签名为空" : null;
        if (error != null) {
            if (listener != null) {
                listener.onError(error);
            }
            return;
        }
        context.startActivity(room.putExtra(EXTRA_ROOM_ID, roomId).putExtra(EXTRA_SIGN, sign).putExtra(EXTRA_USER, user));
    }

    /** Shows the activity's name and each line as a text view, one under the other. */
    public static void showLines(Activity activity, List<String> lines) {
        lines.add(0, activity.getClass().getSimpleName());
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = DisplayUtils.dip2px(activity, 16);
        layout.setPadding(padding, padding, padding, padding);
        for (String line : lines) {
            TextView text = new TextView(activity);
            text.setText(line);
            layout.addView(text);
        }
        activity.setContentView(layout);
    }

    public static void addLine(List<String> lines, String label, Object value) {
        if (value != null) {
            lines.add(label + ": " + value);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        List<String> lines = new ArrayList<>();
        if (intent.hasExtra(EXTRA_ROOM_ID)) {
            addLine(lines, "房间号", intent.getLongExtra(EXTRA_ROOM_ID, 0));
        }
        addLine(lines, "签名", intent.getStringExtra(EXTRA_SIGN));
        addLine(lines, "参加码", intent.getStringExtra(EXTRA_CODE));
        addLine(lines, "昵称", intent.getStringExtra(EXTRA_NAME));
        addLine(lines, "头像", intent.getStringExtra(EXTRA_AVATAR));
        LiveSDKWithUI.LiveRoomUserModel user = (LiveSDKWithUI.LiveRoomUserModel) intent.getSerializableExtra(EXTRA_USER);
        if (user != null) {
            addLine(lines, "用户名", user.userName);
            addLine(lines, "用户编号", user.userNumber);
            addLine(lines, "用户类型", user.userType);
            addLine(lines, "用户头像", user.userAvatar);
            addLine(lines, "分组", user.groupId);
        }
        addLine(lines, "清晰度", intent.getSerializableExtra(EXTRA_RESOLUTION));
        addLine(lines, "跑马灯", LiveSDKWithUI.getLiveRoomMarqueeTape());
        showLines(this, lines);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LiveSDKWithUI.RoomLifeCycleListener listener = LiveSDKWithUI.getRoomLifeCycleListener();
        if (listener != null) {
            listener.onResume(this, (code, nickName) -> {
                startActivity(new Intent(this, getClass()).putExtra(EXTRA_CODE, code).putExtra(EXTRA_NAME, nickName));
                finish();
            });
        }
    }
}
