/* Stand-in for the interactive class SDK's share item; the same item as the live room's. */
package com.baijiayun.groupclassui.util;

import com.baijiayun.live.ui.utils.LPShareModel;

public abstract class ShareGroupClassModel extends LPShareModel {
}
