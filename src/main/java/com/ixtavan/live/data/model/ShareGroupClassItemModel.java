/*
 * Adapts a share option to the group-class UI's ShareGroupClassModel with the same shape as
 * LPShareItemModel: type, label and icon come from the constructor.
 */
package com.ixtavan.live.data.model;

import com.baijiayun.groupclassui.util.ShareGroupClassModel;

public class ShareGroupClassItemModel extends ShareGroupClassModel {
    private String shareIconText;
    private int shareType;
    private int iconRes;

    public ShareGroupClassItemModel(int shareType, String shareIconText, int iconRes) {
        super();
        this.shareType = shareType;
        this.shareIconText = shareIconText;
        this.iconRes = iconRes;
    }

    /**
     * Always false, and getCornerText returns null, so no corner is configured.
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
