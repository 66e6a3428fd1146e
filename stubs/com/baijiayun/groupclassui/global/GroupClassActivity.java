/* Stand-in for the interactive (group) class SDK's class room: the plain stand-in room. */
package com.baijiayun.groupclassui.global;

import com.baijiayun.live.ui.activity.LiveRoomActivity;

public class GroupClassActivity extends LiveRoomActivity {
}
