/*
 * Base for presenters that load a list in pages. Subclasses implement refreshList and loadMoreList
 * and report each page, or a NetworkException, through the listener given to setListener.
 */
package com.baijiahulian.android.base.presenter;

import com.baijiahulian.android.base.exceptions.NetworkException;

import java.util.List;

public abstract class SimpleListPresenter<Model> implements BasePresenter {
    /**
     * Null until setListener is called, so subclasses must check it before reporting.
     */
    protected ListPresenterListener<Model> mListener;

    public interface ListPresenterListener<Model> {
        void onRefreshError(NetworkException exception);
        void onLoadMoreError(NetworkException exception);
        void onRefreshList(List<Model> list);
        void onLoadMoreList(List<Model> list);
    }

    public void setListener(ListPresenterListener<Model> listener) {
        mListener = listener;
    }

    abstract public void refreshList();
    abstract public void loadMoreList();
}
