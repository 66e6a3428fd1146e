/*
 * Holds one value and tells registered listeners each time it is replaced. setParameter stores the
 * value and then calls every listener with it synchronously, on the caller's thread. Each
 * subscription to newObservableOfParameterChanged registers its own listener and removes it on
 * unsubscribe. The subscription reaches the holder only through a weak reference, so an open
 * subscription does not keep the holder alive.
 */
package com.baijiahulian.android.base.utils;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;

/**
 * SubscribeObject 封装参数可被订阅改变的通知顿
 */
public class SubscribeObject<T> {

    private T parameter;
    /**
     * Created lazily on the first registration; it is a concurrent queue so that listeners can be
     * added or removed while a notification is iterating over it.
     */
    protected ConcurrentLinkedQueue<OnParameterChangedListener<T>> mParameterChangedListeners;

    public SubscribeObject() {
        this(null);
    }

    public SubscribeObject(T param) {
        this.parameter = param;
    }

    /**
     * Notifies even when the new value equals the old one, so setting LOGIN twice emits LOGIN
     * twice.
     */
    public void setParameter(T newParam) {
        parameter = newParam;
        notifyParameterChanged();
    }

    public T getParameter() {
        return parameter;
    }

    public Observable<T> newObservableOfParameterChanged() {
        // The observable emits only values set after subscription, never the current value, and it
        // never completes.
        return Observable.create(new LPObjectParameterOnSubscribe<T>(this));
    }

    protected void notifyParameterChanged() {
        if (mParameterChangedListeners != null && mParameterChangedListeners.size() > 0) {
            // If a listener throws, the exception goes to the error action, which prints the stack
            // trace.
            Observable.from(mParameterChangedListeners).subscribe(new Action1<OnParameterChangedListener<T>>() {
                @Override
                public void call(OnParameterChangedListener<T> listener) {
                    listener.onParameterChanged(getParameter());
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    throwable.printStackTrace();
                }
            });
        }
    }

    protected void registerParameterChangedListener(OnParameterChangedListener<T> listener) {
        if (mParameterChangedListeners == null) {
            mParameterChangedListeners = new ConcurrentLinkedQueue<>();
        }
        if (listener != null) {
            mParameterChangedListeners.add(listener);
        }
    }

    protected void unregisterParameterChangedListener(OnParameterChangedListener<T> listener) {
        if (mParameterChangedListeners != null)
            mParameterChangedListeners.remove(listener);
    }

    protected interface OnParameterChangedListener<T> {
        void onParameterChanged(T newParam);
    }

    protected static class LPObjectParameterOnSubscribe<T> implements Observable.OnSubscribe<T> {

        protected WeakReference<SubscribeObject> mSubscribeObject;

        public LPObjectParameterOnSubscribe(SubscribeObject object) {
            mSubscribeObject = new WeakReference<>(object);
        }

        @Override
        public void call(final Subscriber<? super T> subscriber) {
            // If the holder has already been collected, no listener is registered and the
            // subscriber receives nothing.
            if (mSubscribeObject.get() == null) {
                return;
            }
            final OnParameterChangedListener<T> listener = new OnParameterChangedListener<T>() {
                @Override
                public void onParameterChanged(T newParam) {
                    // Drops values that arrive after the subscriber has unsubscribed.
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onNext(newParam);
                    }
                }
            };
            mSubscribeObject.get().registerParameterChangedListener(listener);
            subscriber.add(new Subscription() {
                private final AtomicBoolean unsubscribed = new AtomicBoolean();

                @Override
                public void unsubscribe() {
                    unsubscribed.set(true);
                    // The flag is set first, so isUnsubscribed reports true even when the holder
                    // is already gone and only the listener removal is skipped.
                    if (mSubscribeObject == null || mSubscribeObject.get() == null) {
                        return;// 被订阅对象可能已被回收
                    }
                    mSubscribeObject.get().unregisterParameterChangedListener(listener);
                }

                @Override
                public boolean isUnsubscribed() {
                    return unsubscribed.get();
                }
            });
        }
    }
}
