/*
 * Shows the replay classes of one day, grouped into sections. onCreate reads a yyyy-MM-dd date
 * from the launching intent and formats it as the title. It also wires the back button and
 * pull-to-refresh, then asks PlaybackListPresenter for that day's list through refresh(). The
 * presenter answers through the by-date callbacks: on success the old sections in mContent are
 * removed and one inflated block per PlaybackDailyClassEntity is added, each with its own adapter
 * and two-column grid; on failure an error tip is shown. mRefreshLayout is filled only by a pull
 * gesture, so the spinner is finished only for refreshes the user started.
 */
package com.ixtavan.live.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixtavan.live.R;
import com.ixtavan.live.adapter.ReplayClassAdaptor;
import com.ixtavan.live.data.model.PlaybackClassItemEntity;
import com.ixtavan.live.data.model.PlaybackDailyClassEntity;
import com.ixtavan.live.data.model.PlaybackItemEntity;
import com.ixtavan.live.logic.playbacklist.PlaybackListContract;
import com.ixtavan.live.logic.playbacklist.PlaybackListPresenter;
import com.ixtavan.live.view.CustomGridLayoutManager;
import com.ixtavan.live.view.smartrefresh.layout.SmartRefreshLayout;
import com.ixtavan.live.view.smartrefresh.layout.api.RefreshLayout;
import com.ixtavan.live.view.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.baijiahulian.android.base.utils.TipUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DailyReplayClassActivity extends ScreenBaseActivity implements PlaybackListContract.View {

    TextView mTitileTv;

    ImageView mBack;
    LinearLayout mContent;
    SmartRefreshLayout mSmartRefreshLayout;

    /**
     * Day being shown, as the raw "date" intent extra; refresh() sends it to the presenter
     * unchanged, so every later request asks for the same day.
     */
    String mDate="";

    ReplayClassAdaptor mReplayClassAdaptor;
    PlaybackListPresenter mPlaybackListPresenter;

    /**
     * Stays null until the first pull gesture, so the initial load started from onCreate completes
     * without touching the refresh spinner.
     */
    RefreshLayout mRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_daily_class_replay);

        ButterKnife.bind(this);

        mReplayClassAdaptor = new ReplayClassAdaptor(this);

        mPlaybackListPresenter = new PlaybackListPresenter(this);

        // Null if the extra is absent; parse then throws, the catch below swallows it, and the
        // title is left as the empty string.
        mDate = getIntent().getStringExtra("date");


        String dateStrFormat = "";

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Rewrites the day without zero padding, e.g. a value whose month is 03 and day is 05
        // becomes 3月5日; any parse error keeps dateStrFormat empty.
        SimpleDateFormat sdf2 = new SimpleDateFormat("M月d日");
        try {
            Date date = sdf.parse(mDate);
            dateStrFormat = sdf2.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mTitileTv.setText(dateStrFormat);


        mContent.setBackgroundColor(Color.WHITE);

        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Only pull-to-refresh is used, which is why onLoadMore below has an empty body.
        mSmartRefreshLayout.setEnableLoadMore(false);
        mSmartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Kept so the by-date callbacks can end this gesture's spinner with a success or
                // failure state.
                mRefreshLayout = refreshlayout;
               refresh();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {

            }
        });

        refresh();


    }

    private void refresh(){
        if(mPlaybackListPresenter!=null) {
            mPlaybackListPresenter.getPlaybackListByDate(mDate);
        }
    }




    @Override
    public void onGetPlaybackListSuccess(Integer count, List<PlaybackItemEntity> list) {

    }

    @Override
    public void onGetPlaybackListFail(String msg) {

    }

    @Override
    public void onGetPlaybackListByCourseSuccess(Integer count, List<PlaybackClassItemEntity> list) {



    }

    @Override
    public void onGetPlaybackListByCourseFail(String msg) {

    }


    @Override
    public void onGetPlaybackListByDateSuccess(Integer count, List<PlaybackDailyClassEntity> list) {
        // Null when the list came from the load in onCreate rather than from a pull.
        if(mRefreshLayout!=null) {
            mRefreshLayout.finishRefresh(true);
        }

        // 重置。
        if(mContent!=null) {
            // Clears the earlier sections so a refresh replaces the content instead of appending a
            // second copy.
            mContent.removeAllViews();
        }

        int lenght = list.size();
        for(int i = 0 ; i<lenght;  i++){
            PlaybackDailyClassEntity item = list.get(i);

            // With a null parent, layout attributes on the item's root are not applied; addView
            // below gives the block the container's default layout params.
            View contentView = LayoutInflater.from(this).inflate(R.layout.replay_classes_daily_item,null,false);

            RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.recycler_view);
            TextView titileTv = (TextView) contentView.findViewById(R.id.title);
            TextView classesCount = (TextView) contentView.findViewById(R.id.classes_count);

            // A separate adapter per section keeps each group's items in its own grid, fed from
            // item.list.
            ReplayClassAdaptor adaptor = new ReplayClassAdaptor(this);
            recyclerView.setAdapter(adaptor);
            adaptor.setData(item.list);

            CustomGridLayoutManager layoutManager = new CustomGridLayoutManager(this, 2);
            // Two columns, with the grid's own scrolling turned off.
            layoutManager.setScrollEnabled(false);
            recyclerView.setLayoutManager(layoutManager);

            titileTv.setText(item.title);
            // Shows the group's total field, which is not computed from the size of item.list.
            classesCount.setText("回放数: "+ item.total);

            if(mContent!=null) {
                mContent.addView(contentView);
            }
        }
    }

    @Override
    public void onGetPlaybackListByDateFail(String msg) {
        // false marks the pull as failed for the spinner before the message is shown.
        if(mRefreshLayout!=null) {
            mRefreshLayout.finishRefresh(false);
        }
        TipUtil.showError(msg);

    }

    @Override
    public void upRefresh() {
        // Re-requests the same day's list.
        refresh();
    }

    @Override
    public void setPresenter(PlaybackListContract.Presenter presenter) {

    }
}
