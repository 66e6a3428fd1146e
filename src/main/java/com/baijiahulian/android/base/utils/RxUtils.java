package com.baijiahulian.android.base.utils;

import rx.Subscription;

public class RxUtils {

    /**
     * Does nothing for null or an already ended subscription.
     */
    public static void unsubscribe(Subscription subscription) {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }
}
