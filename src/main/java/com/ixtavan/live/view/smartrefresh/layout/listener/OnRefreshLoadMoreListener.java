package com.ixtavan.live.view.smartrefresh.layout.listener;

import com.ixtavan.live.view.smartrefresh.layout.api.RefreshLayout;

/**
 * Told when the user pulls the list down past its top (refresh) or up past its end (load more).
 */
public interface OnRefreshLoadMoreListener {

    void onRefresh(RefreshLayout refreshLayout);

    void onLoadMore(RefreshLayout refreshLayout);
}
