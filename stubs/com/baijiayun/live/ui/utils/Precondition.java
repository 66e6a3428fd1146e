/* Stand-in for the live-class SDK's argument check. */
package com.baijiayun.live.ui.utils;

public class Precondition {

    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }
}
