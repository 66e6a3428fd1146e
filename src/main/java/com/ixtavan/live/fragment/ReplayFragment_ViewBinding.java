/*
 * Binds ReplayFragment's ViewPager and TabLayout from the inflated view and nulls both again in
 * unbind. Each view is required, so a missing id fails during binding.
 */
package com.ixtavan.live.fragment;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.xiaoyangbao.education.R;

public class ReplayFragment_ViewBinding implements Unbinder {
  private ReplayFragment target;

  public ReplayFragment_ViewBinding(ReplayFragment target, View source) {
    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
    target.mTabLyout = Utils.findRequiredViewAsType(source, com.ixtavan.live.R.id.classes_tab, "field 'mTabLyout'", TabLayout.class);
  }

  @Override
  public void unbind() {
    ReplayFragment target = this.target;
    // unbind can run only once; a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mTabLyout = null;
  }
}
