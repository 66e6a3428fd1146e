package com.ixtavan.live.widget.bottomdialog;

/**
 * One entry of a BottomMenuFragment: its text and whether it is stressed.
 */
public class MenuItem {

    public enum MenuItemStyle {
        COMMON, STRESS
    }

    final String text;
    final MenuItemStyle style;

    public MenuItem(String text, MenuItemStyle style) {
        this.text = text;
        this.style = style;
    }
}
