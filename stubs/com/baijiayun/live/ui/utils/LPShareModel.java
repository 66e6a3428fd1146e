/* Stand-in for the live-class SDK's share item of the room's share panel. */
package com.baijiayun.live.ui.utils;

public abstract class LPShareModel {

    public abstract boolean hasCorner();

    public abstract String getShareIconText();

    public abstract int getShareIconRes();

    public abstract int getShareType();

    public abstract String getCornerText();
}
