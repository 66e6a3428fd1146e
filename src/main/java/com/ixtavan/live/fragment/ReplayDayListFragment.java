/*
 * Shows the replay list grouped by date, which it loads through a PlaybackListPresenter that
 * reports back through the onGetPlaybackList* callbacks. onCreateView binds the views, creates the
 * presenter and a ReplayDayAdaptor, and then wires pull-to-refresh. On tablets it fills two panes:
 * a course list, and a scrolling content area that receives one inflated section per day. On
 * phones only the course list is set up. Each refresh handler stores the RefreshLayout that fired,
 * so that the matching success or failure callback can finish its animation. A pull, a button tap,
 * a reselected tab and the end of onCreateView all go through refreshCourse.
 */
package com.ixtavan.live.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixtavan.live.R;
import com.ixtavan.live.adapter.ReplayClassAdaptor;
import com.ixtavan.live.adapter.ReplayDayAdaptor;
import com.ixtavan.live.data.model.PlaybackClassItemEntity;
import com.ixtavan.live.data.model.PlaybackDailyClassEntity;
import com.ixtavan.live.data.model.PlaybackItemEntity;
import com.ixtavan.live.logic.playbacklist.PlaybackListContract;
import com.ixtavan.live.logic.playbacklist.PlaybackListPresenter;
import com.ixtavan.live.utils.LocalCache;
import com.ixtavan.live.view.CustomDialog;
import com.ixtavan.live.view.CustomGridLayoutManager;
import com.ixtavan.live.view.smartrefresh.layout.SmartRefreshLayout;
import com.ixtavan.live.view.smartrefresh.layout.api.RefreshLayout;
import com.ixtavan.live.view.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.baijiahulian.android.base.utils.TipUtil;

import java.util.List;

public class ReplayDayListFragment extends BasePlayListFragment {

    /**
     * Package-private so the generated binding class can assign this and mEmptyView; both must be
     * bound before any presenter callback runs.
     */
    LinearLayout mSwitchLayout;
    LinearLayout mEmptyView;
    PlaybackListPresenter mPlaybackListPresenter;
    ReplayDayAdaptor mReplayDayAdaptor;
    RecyclerView mCourseRecyclerView;
    LinearLayout mContent;
    View mView;
    /**
     * Shown by refreshCourseByBtn and dismissed by whichever success or failure callback runs
     * next.
     */
    private CustomDialog mDialog;
    // 课程列表刷新控件和分天列表刷新控件
    private RefreshLayout mRefreshLayoutLesson;
    private RefreshLayout mLoadmoreRefreshLesson;
    /**
     * Assigned only inside the onRefresh handlers, so it stays null until the user first pulls;
     * the callbacks check for null before finishing a refresh.
     */
    private RefreshLayout mRefreshLayoutCourse;
    private RefreshLayout mLoadmoreRefreshCourse;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // Inflated without a parent, so the root element's XML layout params are not applied here.
        View view = inflater.inflate(R.layout.replay_switch_layout, null);
        mView = view;
        ButterKnife.bind(this, view);

        mPlaybackListPresenter = new PlaybackListPresenter(this);
        // Created before the pane setup so that onGetPlaybackListSuccess, which calls setData
        // without a null check, always has an adaptor, even when the layout has no course recycler
        // view.
        mReplayDayAdaptor = new ReplayDayAdaptor(getActivity(), mPlaybackListPresenter);

        // Any exception during pane setup, such as a missing view id, is logged and the fragment
        // carries on with whatever was wired up before it.
        try {
            // Tablet branch: the course list goes into display_1 and the per-day content into
            // display_2, each filling its pane.
            if (LocalCache.INSTANCE.isTabletDevice(getActivity())) {

                View view1 = inflater.inflate(R.layout.replay_course_list_layout, null);
                View view2 = inflater.inflate(R.layout.scroll_content, null);
                // 获取 id
                LinearLayout display_1 = (LinearLayout) view.findViewById(R.id.display_1);
                LinearLayout display_2 = (LinearLayout) view.findViewById(R.id.display_2);
                display_1.addView(view1, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT
                ));
                display_2.addView(view2, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT
                ));

                SmartRefreshLayout refreshLayoutCourse = (SmartRefreshLayout) view1.findViewById(R.id.refreshLayout_course);
                SmartRefreshLayout refreshLayoutLesson = (SmartRefreshLayout) view2.findViewById(R.id.refreshLayout_day);
                // mContent is the container for the per-day sections; it is found only on tablets,
                // so on phones it stays null and the date sections are never shown.
                mContent = (LinearLayout) refreshLayoutLesson.findViewById(R.id.content);

                // Only pull-to-refresh is used, which is why every onLoadMore below is empty.
                refreshLayoutCourse.setEnableLoadMore(false);
                refreshLayoutLesson.setEnableLoadMore(false);
                refreshLayoutCourse.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
                    @Override
                    public void onRefresh(RefreshLayout refreshLayout) {
                        mRefreshLayoutCourse = refreshLayout;
                        refreshCourse();
                    }

                    @Override
                    public void onLoadMore(RefreshLayout refreshLayout) {
                    }
                });
                refreshLayoutLesson.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
                    @Override
                    public void onRefresh(RefreshLayout refreshLayout) {
                        mRefreshLayoutLesson = refreshLayout;
                        // A lesson pull is handed to the adaptor, not to the presenter; its
                        // animation is finished only by the onGetPlaybackListByDate callbacks.
                        refreshLesson();
                    }

                    @Override
                    public void onLoadMore(RefreshLayout refreshLayout) {
                    }
                });

            } else {
                SmartRefreshLayout refreshLayoutCourse = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout_course);
                refreshLayoutCourse.setEnableLoadMore(false);
                refreshLayoutCourse.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
                    @Override
                    public void onRefresh(RefreshLayout refreshLayout) {
                        mRefreshLayoutCourse = refreshLayout;
                        refreshCourse();
                    }

                    @Override
                    public void onLoadMore(RefreshLayout refreshLayout) {
                    }
                });
            }
        } catch (Exception e){
            Log.e("ReplayDayListFragment", e.getMessage());
        }


        // The lookup starts at the root view, and on tablets view1 is already attached under
        // display_1, so the same call finds the list in either layout.
        mCourseRecyclerView = (RecyclerView) view.findViewById(R.id.course_recycler_view);


        if (mCourseRecyclerView != null) {
            mCourseRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            // This replaces the adaptor made above; this instance is the one that is shown and
            // that later receives setData.
            mReplayDayAdaptor = new ReplayDayAdaptor(getActivity(), mPlaybackListPresenter);
            mCourseRecyclerView.setAdapter(mReplayDayAdaptor);
        }

        // Starts the first load as soon as the view exists, without waiting for a pull.
        refreshCourse();

        return view;
    }

    /**
     * Asks the presenter for the list grouped by groupBy(). Results arrive through the callbacks
     * below.
     */
    private void refreshCourse() {
        if (mPlaybackListPresenter != null) {
            mPlaybackListPresenter.getPlaybackList(groupBy());
        }
    }

    /**
     * "date": one row a day. The course tab groups by course.
     */
    String groupBy() {
        return "date";
    }

    private void refreshLesson() {
        if (mReplayDayAdaptor != null) {
            mReplayDayAdaptor.refreshLesson();
        }
    }


    /**
     * Bound to the refresh button through the binding class. It shows a dialog, then waits 2000 ms
     * before loading; mSwitchLayout serves only as the view to post on, so it must already be
     * bound.
     */
    public void refreshCourseByBtn() {
        mDialog = new CustomDialog(getActivity(), R.style.CustomDialog);
        mDialog.show();
        mSwitchLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshCourse();
            }
        }, 2000);
    }

    @Override
    public void onGetPlaybackListSuccess(Integer total, List<PlaybackItemEntity> list) {

        // Every callback dismisses the dialog first, then finishes its own refresh layout, passing
        // true for success and false for failure.
        if (mDialog != null) {
            mDialog.dismiss();
        }
        if (mRefreshLayoutCourse != null) {
            mRefreshLayoutCourse.finishRefresh(true);
        }

        // A null or empty list only shows the empty view and leaves the adaptor as is; for
        // example, a list of 3 items hides the empty view and hands all 3 to the adaptor.
        if (list != null && list.size() > 0) {
            mEmptyView.setVisibility(View.GONE);
            mReplayDayAdaptor.setData(list);
        } else {
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onGetPlaybackListFail(String message) {
        if (mDialog != null) {
            mDialog.dismiss();
        }
        if (mRefreshLayoutCourse != null) {
            mRefreshLayoutCourse.finishRefresh(false);
        }

        TipUtil.showError(message);
        // On failure the empty view is shown whatever the list already displays.
        mEmptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onGetPlaybackListByDateSuccess(Integer total, List<PlaybackDailyClassEntity> list) {
        if (mDialog != null) {
            mDialog.dismiss();
        }
        if (mRefreshLayoutLesson != null) {
            mRefreshLayoutLesson.finishRefresh(true);
        }

        // Clears the earlier sections so that a repeated refresh rebuilds the days instead of
        // appending duplicates.
        if (mContent != null) {
            mContent.removeAllViews();
        }

        // The list is used without a null check, so this callback expects a non-null list.
        for (int i = 0 ; i < list.size(); i++) {
            PlaybackDailyClassEntity dailyClassEntity = list.get(i);
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.replay_classes_daily_item, null, false);

            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
            TextView title = (TextView) view.findViewById(R.id.title);
            TextView classesCount = (TextView) view.findViewById(R.id.classes_count);

            // Each day gets its own adaptor and its own 2-column grid fed with that day's items.
            ReplayClassAdaptor replayClassAdaptor = new ReplayClassAdaptor(getActivity());
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
            recyclerView.setAdapter(replayClassAdaptor);
            replayClassAdaptor.setData(dailyClassEntity.list);

            try {
                // Swaps in a grid that cannot scroll, so the nested grid does not scroll inside
                // the outer content; if this fails, the plain 2-column grid set above stays.
                CustomGridLayoutManager gridLayoutManager = new CustomGridLayoutManager(getActivity(), 2);
                gridLayoutManager.setScrollEnabled(false);
                recyclerView.setLayoutManager(gridLayoutManager);
            } catch (Exception e) {
            }

            title.setText(dailyClassEntity.title);
            // The day's total is shown after the label, for example total 5 gives "回放数: 5".
            classesCount.setText("回放数: " + dailyClassEntity.total);
            // Without mContent (phone layout) each section is built and then dropped.
            if (mContent != null) {
                mContent.addView(view);
            }
        }
    }

    @Override
    public void onGetPlaybackListByDateFail(String message) {
        if (mDialog != null) {
            mDialog.dismiss();
        }
        if (mRefreshLayoutLesson != null) {
            mRefreshLayoutLesson.finishRefresh(false);
        }

        // Unlike onGetPlaybackListFail, this leaves the empty view unchanged.
        TipUtil.showError(message);
    }

    /**
     * Results grouped by course are ignored, because this tab asks only for date grouping.
     */
    @Override
    public void onGetPlaybackListByCourseSuccess(Integer total, List<PlaybackClassItemEntity> list) {

    }

    @Override
    public void onGetPlaybackListByCourseFail(String message) {

    }

    /**
     * Ignored: the presenter is created in onCreateView, not injected.
     */
    @Override
    public void setPresenter(PlaybackListContract.Presenter presenter) {

    }

    /**
     * Called by ReplayFragment when this tab is reselected. It looks the list up again from the
     * stored root view, jumps to the top, and reloads.
     */
    @Override
    public void upRefresh() {
        if (mView != null) {
            mCourseRecyclerView = (RecyclerView) mView.findViewById(R.id.course_recycler_view);
        }
        if (mCourseRecyclerView != null) {
            mCourseRecyclerView.scrollToPosition(0);
        }
        refreshCourse();
    }

}
