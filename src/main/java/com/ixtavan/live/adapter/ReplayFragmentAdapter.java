package com.ixtavan.live.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ixtavan.live.R;
import com.ixtavan.live.fragment.BasePlayListFragment;

import java.util.List;

/**
 * Pages of the replay tabs: the per-course list, then the per-day list, in the order of the list
 * given.
 */
public class ReplayFragmentAdapter extends FragmentPagerAdapter {

    private static final String[] TITLES = new String[] {"按课程", "按天"};

    private Context mContext;
    private List<BasePlayListFragment> mFragments;

    public ReplayFragmentAdapter(Context context, FragmentManager fm, List<BasePlayListFragment> fragments) {
        super(fm);
        mContext = context;
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position];
    }

    /**
     * The tab's title, coloured by the tab's selected state.
     */
    public View getTabView(int position) {
        TextView tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.replay_tab_item, null);
        tv.setText(TITLES[position]);
        return tv;
    }
}
