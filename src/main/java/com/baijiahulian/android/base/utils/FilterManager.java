package com.baijiahulian.android.base.utils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FilterManager<T> {
    private final List<Filter<T>> mFilters = new CopyOnWriteArrayList<>();

    public void registerFilter(Filter<T> filter) {
        mFilters.add(filter);
    }

    /**
     * Hands the value to the filters in the order they were registered, until one handles it.
     * Returns true when one did.
     */
    public boolean sendNext(T value, String message) {
        for (Filter<T> filter : mFilters) {
            if (filter.filter(value, message)) {
                return true;
            }
        }
        return false;
    }
}
