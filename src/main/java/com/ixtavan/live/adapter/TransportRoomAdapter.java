/*
 * Shows transport rooms in a RecyclerView and reports the tapped room to a listener. setDataList
 * only stores the list reference and does not notify, so a new list shows once the adapter is
 * notified. Until a list is set, the adapter shows no rows. Each bind fills the room id and class
 * name and sets a click listener tied to that row's item.
 */
package com.ixtavan.live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtavan.live.R;
import com.ixtavan.live.data.model.TransportRoomInfoListModel;

import java.util.List;

/**
 * Rooms of the transport list: each row shows the room id and the class name; tapping a row hands
 * its room to the select listener.
 */
public class TransportRoomAdapter extends RecyclerView.Adapter<TransportRoomAdapter.RoomViewHolder> {

    private Context mContext;
    private List<TransportRoomInfoListModel.TransportRoomInfoItemModel> mList;
    private OnTransportSelectListener onTransportSelectListener;

    public TransportRoomAdapter(Context context) {
        this.mContext = context;
    }

    public void setDataList(List<TransportRoomInfoListModel.TransportRoomInfoItemModel> list) {
        mList = list;
    }

    public void setOnTransportSelectListener(OnTransportSelectListener listener) {
        this.onTransportSelectListener = listener;
    }

    @Override
    public RoomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RoomViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_tp_room, parent, false));
    }

    @Override
    public void onBindViewHolder(RoomViewHolder holder, int position) {
        final TransportRoomInfoListModel.TransportRoomInfoItemModel item = mList.get(position);
        holder.tvRoomId.setText(item.roomId);
        holder.tvClassName.setText(item.className);
        // The listener field is read at tap time, so a listener set after binding still receives
        // taps; with none set, a tap does nothing.
        holder.itemView.setOnClickListener(v -> {
            if (onTransportSelectListener != null) {
                onTransportSelectListener.onSelect(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * Receives the whole row item rather than its position.
     */
    public interface OnTransportSelectListener {
        void onSelect(TransportRoomInfoListModel.TransportRoomInfoItemModel model);
    }

    /**
     * Holds the two text views, found once per inflated row.
     */
    static class RoomViewHolder extends RecyclerView.ViewHolder {
        TextView tvRoomId;
        TextView tvClassName;

        RoomViewHolder(View itemView) {
            super(itemView);
            tvRoomId = itemView.findViewById(R.id.tv_tp_item_room_id);
            tvClassName = itemView.findViewById(R.id.tv_tp_item_class_name);
        }
    }
}
