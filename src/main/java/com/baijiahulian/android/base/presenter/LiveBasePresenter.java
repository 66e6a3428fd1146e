package com.baijiahulian.android.base.presenter;

/**
 * A presenter of the live-class screens.
 */
public interface LiveBasePresenter extends BasePresenter {
}
