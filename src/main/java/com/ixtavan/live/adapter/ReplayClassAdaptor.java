/*
 * Shows playback recordings as cards: the title, the duration, a validity line taken from
 * createTime, and a cover image loaded by Glide. Tapping a card opens the playback room for its
 * roomId, playerToken and sessionId. setData swaps in a new list and refreshes the whole view.
 */
package com.ixtavan.live.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixtavan.live.R;
import com.ixtavan.live.data.model.PlaybackClassItemEntity;
import com.ixtavan.live.viewholder.ReplayClassItemViewHolder;
import com.baijiayun.glide.Glide;
import com.baijiayun.glide.request.RequestOptions;
import com.baijiayun.videoplayer.ui.playback.PBRoomUI;

import java.util.ArrayList;
import java.util.List;

public class ReplayClassAdaptor extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Starts empty, so the view shows no rows until setData is called.
     */
    List<PlaybackClassItemEntity> mList = new ArrayList<>();
    private Context mContext;

    public ReplayClassAdaptor(Context context) {
        this.mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.replay_class_item, parent, false);
        return new ReplayClassItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The size check guards against a bind position outside the current list, and the null
        // check against a list set to null by setData.
        if (mList != null && position < mList.size()) {
            final PlaybackClassItemEntity entity = mList.get(position);
            ReplayClassItemViewHolder viewHolder = (ReplayClassItemViewHolder) holder;
            viewHolder.mItem.setOnClickListener(
                    v -> PBRoomUI.enterPBRoom(mContext, entity.roomId, entity.playerToken, entity.sessionId, null)
            );
            viewHolder.mClassDuration.setText("时长 " + entity.length);
            viewHolder.mTitle.setText(entity.title);
            // The validity label is followed by the entity's createTime value.
            viewHolder.mClassDate.setText("有效期:" + entity.createTime);

            // The default cover is decoded again on every bind and wrapped as a
            // RoundedBitmapDrawable to serve as Glide's placeholder.
            Bitmap defaultBitmap = BitmapFactory.decodeResource(mContext.getResources(),
                    R.drawable.video_icon_default);
            RoundedBitmapDrawable rbd = RoundedBitmapDrawableFactory.create(
                    mContext.getResources(), defaultBitmap);

            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(rbd);

            // The placeholder shows until prefaceUrl finishes loading into the card's image view.
            Glide.with(mContext)
                    .asDrawable()
                    .load(entity.prefaceUrl)
                    .apply(requestOptions)
                    .into(viewHolder.mClassImageView);
        }
    }

    @Override
    public int getItemCount() {

        if (mList == null) {
            return 0;
        } else {
            return mList.size();
        }
    }

    /**
     * Keeps the given list reference rather than a copy; passing null makes getItemCount return 0.
     */
    public void setData(List<PlaybackClassItemEntity> list) {
        mList = list;
        notifyDataSetChanged();
    }
}
