/*
 * Adapts a share option to the live UI's LPShareModel; type, label and icon come from the
 * constructor, with hasCorner false and no corner text.
 */
package com.ixtavan.live.data.model;

import com.baijiayun.live.ui.utils.LPShareModel;

public class LPShareItemModel extends LPShareModel {
    private String shareIconText;
    private int shareType;
    private int iconRes;

    public LPShareItemModel(int shareType, String shareIconText, int iconRes) {
        super();
        this.shareType = shareType;
        this.shareIconText = shareIconText;
        this.iconRes = iconRes;
    }

    /**
     * Fixed to false, which matches getCornerText returning null.
     */
    @Override
    public boolean hasCorner() {
        return false;
    }

    @Override
    public String getShareIconText() {
        return shareIconText;
    }

    @Override
    public int getShareIconRes() {
        return iconRes;
    }

    @Override
    public int getShareType() {
        return shareType;
    }

    @Override
    public String getCornerText() {
        return null;
    }
}
