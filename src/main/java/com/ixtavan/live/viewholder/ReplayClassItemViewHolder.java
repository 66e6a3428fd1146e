package com.ixtavan.live.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtavan.live.R;

/**
 * One playback of the replay grids (R.layout.replay_class_item): cover, title, duration and date.
 * mItem is the whole cell, which takes the click.
 */
public class ReplayClassItemViewHolder extends RecyclerView.ViewHolder {

    public View mItem;
    public ImageView mClassImageView;
    public TextView mTitle;
    public TextView mClassDuration;
    public TextView mClassDate;

    public ReplayClassItemViewHolder(View itemView) {
        super(itemView);
        mItem = itemView;
        mClassImageView = (ImageView) itemView.findViewById(R.id.class_image);
        mTitle = (TextView) itemView.findViewById(R.id.title);
        mClassDuration = (TextView) itemView.findViewById(R.id.class_duration);
        mClassDate = (TextView) itemView.findViewById(R.id.class_date);
    }
}
