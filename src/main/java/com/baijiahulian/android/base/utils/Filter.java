package com.baijiahulian.android.base.utils;

/**
 * Registered with a FilterManager; sees each value sent to it.
 */
public interface Filter<T> {

    /**
     * Returns true when it has handled the value, so the sender stops there.
     */
    boolean filter(T value, String message);
}
