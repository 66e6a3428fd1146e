/* Stand-in for the playback SDK's RxJava 1 helper. */
package com.baijiayun.playback.util;

import rx.Subscription;

public class LPRxUtils {

    public static void unSubscribe(Subscription subscription) {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }
}
