/*
 * Checks that SubscribeObject holds the latest value and pushes each change to its subscribers,
 * without replaying the value it held when subscribed to.
 */
package com.baijiahulian.android.base.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

@RunWith(RobolectricTestRunner.class)
public class SubscribeObjectTest {

    @Test
    public void subscribersSeeEachChangeUntilTheyUnsubscribe() {
        SubscribeObject<String> state = new SubscribeObject<>("init");
        final List<String> seen = new ArrayList<>();
        Subscription subscription = state.newObservableOfParameterChanged().subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                seen.add(s);
            }
        });
        state.setParameter("login");
        state.setParameter("logout");
        subscription.unsubscribe();
        state.setParameter("login");

        assertEquals("login", state.getParameter());
        // Two values are seen, login then logout. "init" was not replayed at subscribe, and the
        // change after unsubscribe was not delivered, although getParameter still reflects it.
        assertEquals(2, seen.size());
        assertEquals("logout", seen.get(1));
    }
}
