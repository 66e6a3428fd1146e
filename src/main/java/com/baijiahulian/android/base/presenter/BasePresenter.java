package com.baijiahulian.android.base.presenter;

public interface BasePresenter {

    /**
     * Called when the view goes away; the presenter drops its work and references.
     */
    void destroy();
}
