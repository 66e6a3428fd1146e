/*
 * Tab-and-pager variant. The zero layout and container ids make the parent skip the view stub and
 * the initial fragment, so onCreateCompleted only looks up the tab layout and the view pager.
 */
package com.baijiahulian.android.base.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.baijiahulian.android.base.R;

public class BaseTabLayoutActivity extends BaseNavigatorActivity {
    protected ViewPager mViewPager;
    protected TabLayout mTabLayout;

    @Override
    protected void onCreateCompleted(Bundle savedInstanceState) {
        mTabLayout = (TabLayout) findViewById(R.id.base_tabs);
        mViewPager = (ViewPager) findViewById(R.id.base_viewpager);
    }

    @Override
    public void setContentView(int layoutResID) {
        // The given id is discarded, including the parent's navigator layout, so the tablayout
        // layout must itself contain the base_navigator toolbar.
        super.setContentView(R.layout.activity_base_tablayout);
    }

    @Override
    protected Fragment getPopFragment() {
        return null;
    }

    @Override
    protected int getContainerFrameLayoutId() {
        return 0;
    }

    @Override
    protected int getLayoutResource() {
        return 0;
    }
}
