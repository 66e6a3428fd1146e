/*
 * Lists a course's recorded classes in a two-column grid and reloads them on pull-to-refresh. The
 * course id comes from the "courseId" intent extra, -1 when missing, and is sent to the presenter
 * on each refresh. The presenter answers through onGetPlaybackListByCourseSuccess or Fail, which
 * end the refresh animation and either fill the adapter or show the error. The date-based and
 * general list callbacks of the contract do nothing here.
 */
package com.ixtavan.live.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixtavan.live.R;
import com.ixtavan.live.adapter.ReplayClassAdaptor;
import com.ixtavan.live.data.model.PlaybackClassItemEntity;
import com.ixtavan.live.data.model.PlaybackDailyClassEntity;
import com.ixtavan.live.data.model.PlaybackItemEntity;
import com.ixtavan.live.logic.playbacklist.PlaybackListContract;
import com.ixtavan.live.logic.playbacklist.PlaybackListPresenter;
import com.ixtavan.live.view.CustomDialog;
import com.ixtavan.live.view.smartrefresh.layout.SmartRefreshLayout;
import com.ixtavan.live.view.smartrefresh.layout.api.RefreshLayout;
import com.ixtavan.live.view.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.baijiahulian.android.base.utils.TipUtil;

import java.util.List;

public class ReplayClassActivity extends ScreenBaseActivity implements PlaybackListContract.View {
    @BindView(R.id.title)
    TextView mTitileTv;
    @BindView(R.id.content)
    LinearLayout mContent;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    // set by the refresh callback, null until the user pulls to refresh
    RefreshLayout mRefreshLayout;
    @BindView(R.id.back)
    ImageView mBack;
    @BindView(R.id.smart_refresh_layout)
    SmartRefreshLayout mSmartRefreshLayout;

    ReplayClassAdaptor mReplayClassAdaptor;
    PlaybackListPresenter mPlaybackListPresenter;
    /**
     * Holds -1 until onCreate reads the intent extra, which also falls back to -1.
     */
    int mCourseId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_replay);
        // Binding must follow setContentView so the annotated views can be found in the inflated
        // layout.
        ButterKnife.bind(this);
        mCourseId = getIntent().getIntExtra("courseId", -1);
        mTitileTv.setText("课程回放");
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        mReplayClassAdaptor = new ReplayClassAdaptor(this);
        mRecyclerView.setAdapter(mReplayClassAdaptor);
        mPlaybackListPresenter = new PlaybackListPresenter(this);
        mContent.setBackgroundColor(Color.WHITE);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Only pull-to-refresh is used, so loading more is turned off and onLoadMore is empty.
        mSmartRefreshLayout.setEnableLoadMore(false);
        mSmartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Stores the layout so the result callbacks can end its refresh animation.
                mRefreshLayout = refreshLayout;
                refresh();
            }
        });
        // Loads once when the screen opens; mRefreshLayout is still null then, so the callbacks
        // skip finishing a refresh.
        refresh();
    }

    private void refresh() {
        if (mPlaybackListPresenter != null) {
            mPlaybackListPresenter.getPlaybackListByCourse(mCourseId);
        }
    }

    @Override
    public void setPresenter(PlaybackListContract.Presenter presenter) {

    }

    @Override
    public void onGetPlaybackListByCourseSuccess(Integer code, List<PlaybackClassItemEntity> replayCourseList) {
        if (mDialog != null) {
            mDialog.dismiss();
        }
        if (mRefreshLayout != null) {
            // true ends the pull animation as a success before the new list replaces the adapter's
            // data.
            mRefreshLayout.finishRefresh(true);
        }
        mReplayClassAdaptor.setData(replayCourseList);
    }

    @Override
    public void onGetPlaybackListByCourseFail(String errMsg) {
        if (mDialog != null) {
            mDialog.dismiss();
        }
        if (mRefreshLayout != null) {
            // false ends the pull animation as failed, then the presenter's message is shown as an
            // error tip.
            mRefreshLayout.finishRefresh(false);
        }
        TipUtil.showError(errMsg);
    }

    @Override
    public void onGetPlaybackListByDateSuccess(Integer code, List<PlaybackDailyClassEntity> replayClassItemList) {

    }

    @Override
    public void onGetPlaybackListByDateFail(String errMsg) {

    }

    @Override
    public void onGetPlaybackListSuccess(Integer code, List<PlaybackItemEntity> replayCourseList) {

    }

    @Override
    public void onGetPlaybackListFail(String errMsg) {

    }

    @Override
    public void upRefresh() {
        // Reloads the same course when asked to refresh.
        refresh();
    }

    private CustomDialog mDialog;

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
