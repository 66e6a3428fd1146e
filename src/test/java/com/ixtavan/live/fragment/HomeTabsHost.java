package com.ixtavan.live.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.baijiayun.download.DownloadService;
import com.ixtavan.live.R;
import com.ixtavan.live.activity.LiveBaseNavActivity;
import com.ixtavan.live.adapter.TabViewPagerAdapter;
import com.ixtavan.live.data.TabItem;
import com.ixtavan.live.logic.course.LiveCourseListPresenter;
import com.ixtavan.live.logic.course.PlaybackCoursePresenter;

import java.util.Arrays;

/**
 * The company home's live-course and playback tabs, built as MainActivity.initViewPager builds
 * them (MainActivity itself enters the build with the login screens, last).
 */
public class HomeTabsHost extends LiveBaseNavActivity {

    public LiveCourseListFragment live;
    public PlaybackCourseListFragment playback;
    private TabViewPagerAdapter adapter;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_class_list;
    }

    @Override
    protected Fragment getPopFragment() {
        return null;
    }

    @Override
    protected void onCreateCompleted(Bundle savedInstanceState) {
        live = new LiveCourseListFragment();
        live.setPresenter(new LiveCourseListPresenter(live));
        playback = new PlaybackCourseListFragment();
        playback.initPlaybackDownloader(DownloadService.getDownloadManager(getApplicationContext()));
        playback.setPresenter(new PlaybackCoursePresenter(playback, ""));
        adapter = new TabViewPagerAdapter(this, Arrays.asList(live, playback), Arrays.asList(
                new TabItem(getString(R.string.tab_title_live_video), R.drawable.selector_tab_item_live_video),
                new TabItem(getString(R.string.tab_title_video_playback), R.drawable.selector_tab_item_video_playback)),
                getSupportFragmentManager());
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(adapter);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tablayout);
        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            tabLayout.getTabAt(i).setCustomView(adapter.getTabView(i));
        }
    }
}
