/*
 * Adapter that shows one cell per SharePlatform, with the icon and name taken from the enum's
 * resource ids. setData replaces the whole list and redraws. getView reuses recycled cells through
 * a ShareHolder stored in the view tag.
 */
package com.baijiahulian.android.base.share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baijiahulian.android.base.R;

import java.util.ArrayList;
import java.util.List;

public class ShareAdapter extends BaseAdapter {

    private Context mContext;
    private List<SharePlatform> mSharePlatformList;

    public ShareAdapter(Context context) {
        mContext = context;
        mSharePlatformList = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return mSharePlatformList.size();
    }

    @Override
    public SharePlatform getItem(int position) {
        return mSharePlatformList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across setData calls.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ShareHolder shareHolder;
        // Inflates only when there is no recycled view, and caches the looked-up children in the
        // tag so rebinding skips findViewById.
        if (convertView == null) {
            // Inflated with no parent, so the layout_ attributes on the item layout's root are not
            // applied.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_share_base, null);
            shareHolder = new ShareHolder(convertView);
            convertView.setTag(shareHolder);
        } else {
            shareHolder = (ShareHolder) convertView.getTag();
        }
        shareHolder.iVShareIcon.setImageResource(mSharePlatformList.get(position).getIconId());
        shareHolder.tvShareTitle.setText(mSharePlatformList.get(position).getNameId());
        return convertView;
    }

    public void setData(List<SharePlatform> list) {
        // Copies the elements into the adapter's own list, so later changes to the caller's list
        // are not seen until setData is called again.
        mSharePlatformList.clear();
        mSharePlatformList.addAll(list);
        notifyDataSetChanged();
    }

    static class ShareHolder {
        public ImageView iVShareIcon;
        public TextView tvShareTitle;

        public ShareHolder(View view) {
            iVShareIcon = (ImageView) view.findViewById(R.id.iv_ic_share);
            tvShareTitle = (TextView) view.findViewById(R.id.tv_share_title);
        }
    }
}
