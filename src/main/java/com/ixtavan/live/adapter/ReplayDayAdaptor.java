package com.ixtavan.live.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtavan.live.R;
import com.ixtavan.live.activity.DailyReplayClassActivity;
import com.ixtavan.live.activity.ReplayClassActivity;
import com.ixtavan.live.data.model.PlaybackItemEntity;
import com.ixtavan.live.logic.playbacklist.PlaybackListPresenter;
import com.ixtavan.live.utils.LocalCache;

import java.util.ArrayList;
import java.util.List;

/**
 * The playback groups of a replay tab, one row each with its title and count. A group by course
 * carries its course id and opens that course, a group by day opens that day: on a phone in its
 * own screen, on a tablet in the fragment's second pane (through the presenter), with the chosen
 * row marked.
 */
public class ReplayDayAdaptor extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<PlaybackItemEntity> mList = new ArrayList<>();
    private Context mContext;
    private PlaybackListPresenter mPresenter;
    // the row shown in the tablet's second pane
    private int mSelected;

    public ReplayDayAdaptor(Context context, PlaybackListPresenter presenter) {
        mContext = context;
        mPresenter = presenter;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.replay_day_item, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final PlaybackItemEntity item = mList.get(position);
        boolean tablet = LocalCache.INSTANCE.isTabletDevice(mContext);
        ((TextView) holder.itemView.findViewById(R.id.title)).setText(item.title);
        ((TextView) holder.itemView.findViewById(R.id.classes_count)).setText("回放数: " + item.playbackTotal);
        holder.itemView.setBackgroundColor(tablet && position == mSelected
                ? ContextCompat.getColor(mContext, R.color.replay_selected) : Color.WHITE);
        holder.itemView.setOnClickListener(v -> {
            if (tablet) {
                mSelected = position;
                notifyDataSetChanged();
                refreshLesson();
            } else if (item.courseId != null) {
                mContext.startActivity(new Intent(mContext, ReplayClassActivity.class).putExtra("courseId", item.courseId.intValue()));
            } else {
                mContext.startActivity(new Intent(mContext, DailyReplayClassActivity.class).putExtra("date", item.date));
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Replaces the rows. On a tablet the chosen row (the first when it is gone) fills the second
     * pane again.
     */
    public void setData(List<PlaybackItemEntity> list) {
        mList = list;
        if (mSelected >= list.size()) {
            mSelected = 0;
        }
        notifyDataSetChanged();
        if (LocalCache.INSTANCE.isTabletDevice(mContext)) {
            refreshLesson();
        }
    }

    public PlaybackItemEntity getSelected() {
        return mList.get(mSelected);
    }

    /**
     * Loads the playbacks of the chosen row, for the tablet's second pane.
     */
    public void refreshLesson() {
        if (mSelected < mList.size()) {
            PlaybackItemEntity item = getSelected();
            if (item.courseId != null) {
                mPresenter.getPlaybackListByCourse(item.courseId);
            } else {
                mPresenter.getPlaybackListByDate(item.date);
            }
        }
    }
}
