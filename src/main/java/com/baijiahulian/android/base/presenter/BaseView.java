/*
 * Contract for a view that is handed its presenter through setPresenter.
 */
package com.baijiahulian.android.base.presenter;

public interface BaseView<T extends BasePresenter>{
    void setPresenter(T presenter);
}
