/*
 * Supplies the home screen's tabbed pager: a courses tab, an optional playback tab controlled by
 * AppConstants.showPlaybackTab, and a personal-info tab. The tab list is rebuilt in the
 * constructor and in setFragments. getItemPosition forces the pager to rebuild every page whenever
 * the fragments are replaced.
 */
package com.ixtavan.live.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.ixtavan.live.AppConstants;
import com.ixtavan.live.R;
import com.ixtavan.live.data.TabItem;

import java.util.ArrayList;
import java.util.List;

public class HomeFragmentAdapter extends TabViewPagerAdapter {

    /**
     * The order of both title arrays matches the order of the tab items added below, so a position
     * maps to the same tab in both.
     */
    private String[] titlesWithPlayback = new String[] {"我的课程", "我的回放", "个人信息"};
    private String[] titlesWithoutPlayback = new String[] {"我的课程", "个人信息"};
    private FragmentManager fm;

    public HomeFragmentAdapter(Context context, FragmentManager fm, List<Fragment> fragmentList) {
        super(context, fragmentList, new ArrayList<TabItem>(), fm);
        this.fm = fm;

        mTabItemList.add(new TabItem("我的课程", R.drawable.selector_tab_item_live_video));
        if (AppConstants.showPlaybackTab) {
            mTabItemList.add(new TabItem("我的回放", R.drawable.selector_tab_item_video_playback));
        }
        mTabItemList.add(new TabItem("个人信息", R.drawable.selector_tab_item_mine));
    }


    @Override
    public CharSequence getPageTitle(int position) {
        // The position must be below 3 with the playback tab and below 2 without it, matching the
        // size of the chosen array.
        if (AppConstants.showPlaybackTab){
            return titlesWithPlayback[position];
        } else {
            return titlesWithoutPlayback[position];
        }
    }

    /**
     * Swaps in a new fragment list after removing the old fragments from the FragmentManager.
     */
    public void setFragments(List<Fragment> fragments) {
        if (this.fragmentList != null) {
            //clear previous pagers
            FragmentTransaction ft = fm.beginTransaction();
            for (Fragment f : this.fragmentList) {
                ft.remove(f);
            }
            ft.commit();
            // Runs the removals immediately so the old fragments are gone before the pager asks
            // for the new ones.
            fm.executePendingTransactions();
        }

        this.fragmentList = fragments;
        mTabItemList.clear();
        mTabItemList.add(new TabItem("我的课程", R.drawable.selector_tab_item_live_video));
        if (AppConstants.showPlaybackTab) {
            mTabItemList.add(new TabItem("我的回放", R.drawable.selector_tab_item_video_playback));
        }
        mTabItemList.add(new TabItem("个人信息", R.drawable.selector_tab_item_mine));
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged discard and recreate every page instead of
        // reusing old fragments.
        return POSITION_NONE;
    }
}
