/* Stand-in for the live-class SDK's one-to-one live room: the plain stand-in room. */
package com.baijiayun.live.ui;

import com.baijiayun.live.ui.activity.LiveRoomActivity;

public class LiveRoomSingleActivity extends LiveRoomActivity {
}
