package com.baijiahulian.android.base.utils;

public class Utils {

    /**
     * Checks that the specified object reference is not {@code null}.
     *
     * @param obj the object reference to check for nullity
     * @throws NullPointerException if {@code obj} is {@code null}
     */
    public static void checkNotNull(Object obj) {
        if (obj == null) {
            // The exception carries no message naming the argument.
            throw new NullPointerException();
        }
    }
}
