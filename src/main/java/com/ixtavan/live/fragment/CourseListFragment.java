package com.ixtavan.live.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixtavan.live.R;
import com.ixtavan.live.view.smartrefresh.layout.SmartRefreshLayout;
import com.ixtavan.live.view.smartrefresh.layout.api.RefreshLayout;
import com.ixtavan.live.view.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.baijiahulian.android.base.fragment.BaseFragment;
import com.baijiahulian.android.base.utils.TipUtil;

/**
 * What the live-course and playback lists share: a list whose presenter loads it a page at a
 * time, pull down to reload, pull up at the end for the next page, an empty view.
 */
public abstract class CourseListFragment extends BaseFragment {

    protected SmartRefreshLayout refreshLayout;
    protected TextView tvEmpty;
    protected RecyclerView.Adapter<?> adapter;

    private Runnable mRefresh;
    private Runnable mLoadMore;

    /**
     * Sets up the list views (course_list_* ids) of the inflated layout, with the presenter's
     * reload and next page, and loads the first page.
     */
    protected void initList(View view, RecyclerView.Adapter<?> adapter, Runnable refresh, Runnable loadMore) {
        this.adapter = adapter;
        mRefresh = refresh;
        mLoadMore = loadMore;
        tvEmpty = (TextView) view.findViewById(R.id.course_list_empty);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.course_list_refresh);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refresh();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                mLoadMore.run();
            }
        });
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.course_list_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        refresh();
    }

    /**
     * Reloads the list from the first page (a search stays).
     */
    public void refresh() {
        mRefresh.run();
    }

    public void showRefresh() {
        tvEmpty.setVisibility(View.GONE);
        refreshLayout.setNoMoreData(false);
        adapter.notifyDataSetChanged();
    }

    public void courseLoadSuccess() {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        adapter.notifyDataSetChanged();
    }

    public void courseLoadFail(String msg) {
        refreshLayout.finishRefresh(false);
        refreshLayout.finishLoadMore();
        TipUtil.showError(msg);
    }

    public void showEmptyCourse() {
        tvEmpty.setVisibility(View.VISIBLE);
    }

    public void noMoreData() {
        refreshLayout.finishLoadMore();
        refreshLayout.setNoMoreData(true);
    }
}
