/*
 * Hosts the two replay tabs, by course and by date, in a ViewPager linked to a TabLayout.
 * onCreateView binds the pager and tabs, creates the two list fragments once, and hands them to
 * ReplayFragmentAdapter. setCustomTab then replaces each tab's view with one from the adapter.
 * Reselecting the current tab calls upRefresh on that page's fragment.
 */
package com.ixtavan.live.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.ixtavan.live.R;
import com.ixtavan.live.adapter.ReplayFragmentAdapter;

import java.util.ArrayList;
import java.util.List;

public class ReplayFragment extends Fragment {

    private ReplayFragmentAdapter mAdapter;
    /**
     * Kept across view recreation; the size check in onCreateView stops the two pages from being
     * added again when the view is rebuilt.
     */
    private List<BasePlayListFragment> mFragments = new ArrayList<>();

    TabLayout mTabLyout;

    ViewPager mViewPager;

    public ReplayFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.replay_layout, null);
        ButterKnife.bind(this, view);

        if (mFragments.size() == 0) {
            ReplayCourseListFragment replayCourseListFragment = new ReplayCourseListFragment();
            ReplayDayListFragment replayDayListFragment = new ReplayDayListFragment();

            mFragments.add(replayCourseListFragment);
            mFragments.add(replayDayListFragment);
        }
        // Uses the child fragment manager because the pages are nested inside this fragment.
        mAdapter = new ReplayFragmentAdapter(getActivity(), getChildFragmentManager(), mFragments);
        mViewPager.setAdapter(mAdapter);
        // setupWithViewPager creates the tabs from the adapter, so the custom tab views can be set
        // only after this call.
        mTabLyout.setupWithViewPager(mViewPager);
        setCustomTab();

        return view;
    }

    private void setCustomTab() {

        // The count of 2 matches the two fragments added above; getTabAt would return null for an
        // index beyond the tabs that exist.
        for (int i = 0; i < 2; i++) {
            TabLayout.Tab tab = mTabLyout.getTabAt(i);
            tab.setCustomView(mAdapter.getTabView(i));
        }
        mTabLyout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                int position = mTabLyout.getSelectedTabPosition();
                // The position is bounds-checked against the list before use, so an out-of-range
                // position does nothing.
                if (mFragments == null || mFragments.size() <= position) {
                    return;
                }
                BasePlayListFragment fragment = mFragments.get(position);
                if (fragment != null) {
                    fragment.upRefresh();
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

}
