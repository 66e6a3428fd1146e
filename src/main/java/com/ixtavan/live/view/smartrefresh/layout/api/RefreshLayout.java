package com.ixtavan.live.view.smartrefresh.layout.api;

/**
 * What a refresh/load-more listener may do with the layout that called it.
 */
public interface RefreshLayout {

    void finishRefresh();

    /**
     * @param success whether the refresh got its data; either way the layout leaves the refreshing state
     */
    void finishRefresh(boolean success);

    void finishLoadMore();

    /**
     * With no more data, pulling up at the end of the list no longer asks for more.
     */
    void setNoMoreData(boolean noMoreData);
}
