package com.ixtavan.live.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtavan.live.R;
import com.ixtavan.live.data.TabItem;

import java.util.List;

/**
 * Pager of tab fragments: page i is the i-th fragment of the list, the very instance, and its tab
 * shows the i-th tab item (title and icon) in a tab_item view.
 */
public class TabViewPagerAdapter extends FragmentStatePagerAdapter {

    protected List<Fragment> fragmentList;
    protected List<TabItem> mTabItemList;
    protected Context mContext;

    public TabViewPagerAdapter(Context context, List<Fragment> fragmentList, List<TabItem> tabItemList, FragmentManager fm) {
        super(fm);
        this.mContext = context;
        this.fragmentList = fragmentList;
        this.mTabItemList = tabItemList;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    public View getTabView(int position) {
        // With a null parent, the layout params on the tab_item root are not applied.
        View v = LayoutInflater.from(mContext).inflate(R.layout.tab_item, null);
        TextView tv = (TextView) v.findViewById(R.id.tab_item_tv);
        tv.setText(mTabItemList.get(position).tabTitle);
        ImageView img = (ImageView) v.findViewById(R.id.tab_item_iv);
        img.setImageResource(mTabItemList.get(position).tabDrawable);
        return v;
    }
}
