/* Stand-in for the live-class SDK's three-part live room: the plain stand-in room. */
package com.baijiayun.live.ui;

import com.baijiayun.live.ui.activity.LiveRoomActivity;

public class LiveRoomTripleActivity extends LiveRoomActivity {
}
