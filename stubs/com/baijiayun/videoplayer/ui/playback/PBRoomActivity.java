/* Stand-in for the playback SDK's player: a plain screen that shows what it plays. */
package com.baijiayun.videoplayer.ui.playback;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.baijiayun.download.DownloadModel;
import com.baijiayun.live.ui.activity.LiveRoomActivity;

import java.util.ArrayList;
import java.util.List;

public class PBRoomActivity extends Activity {

    public static final String EXTRA_ROOM_ID = "roomId";
    public static final String EXTRA_TOKEN = "token";
    public static final String EXTRA_SESSION_ID = "sessionId";
    public static final String EXTRA_VIDEO = "video";
    public static final String EXTRA_SIGNAL = "signal";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        List<String> lines = new ArrayList<>();
        LiveRoomActivity.addLine(lines, "房间号", intent.getStringExtra(EXTRA_ROOM_ID));
        LiveRoomActivity.addLine(lines, "令牌", intent.getStringExtra(EXTRA_TOKEN));
        LiveRoomActivity.addLine(lines, "会话", intent.getStringExtra(EXTRA_SESSION_ID));
        DownloadModel video = (DownloadModel) intent.getSerializableExtra(EXTRA_VIDEO);
        if (video != null) {
            LiveRoomActivity.addLine(lines, "房间号", video.roomId);
            LiveRoomActivity.addLine(lines, "会话", video.sessionId);
            LiveRoomActivity.addLine(lines, "视频", video.videoId);
            LiveRoomActivity.addLine(lines, "清晰度", video.definition);
            LiveRoomActivity.addLine(lines, "视频文件", video.getFilePath());
        }
        DownloadModel signal = (DownloadModel) intent.getSerializableExtra(EXTRA_SIGNAL);
        if (signal != null) {
            LiveRoomActivity.addLine(lines, "信令文件", signal.getFilePath());
        }
        // This stub lists the given extras as text and plays nothing, unlike the playback SDK's
        // player, which plays the online or downloaded video.
        LiveRoomActivity.showLines(this, lines);
    }
}
