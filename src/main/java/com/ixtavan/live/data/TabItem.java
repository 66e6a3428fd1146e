/*
 * Pairs a tab's title with an int drawable value, both set once through the constructor.
 */
package com.ixtavan.live.data;

/** 页签model */
public class TabItem {
    public String tabTitle;
    public int tabDrawable;

    public TabItem(String tabTitle, int tabDrawable) {
        this.tabTitle = tabTitle;
        this.tabDrawable = tabDrawable;
    }
}
