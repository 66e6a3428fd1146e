/*
 * Binds HomeActivity's views and its logout click. The constructor looks up each view in source,
 * by default the window's decor view, and writes it into the activity's package-private fields;
 * the class and replay buttons are optional and may come back null, while a missing required view
 * makes the lookup throw. The logout view gets a debouncing listener that calls clickLogout.
 * unbind clears every field and detaches that listener, and may run only once.
 */
package com.ixtavan.live.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixtavan.live.R;

public class HomeActivity_ViewBinding implements Unbinder {
  private HomeActivity target;

  /**
   * Kept only so unbind can detach the click listener.
   */
  private View logoutView;

  public HomeActivity_ViewBinding(HomeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public HomeActivity_ViewBinding(final HomeActivity target, View source) {
    this.target = target;

    target.mClassBtn = Utils.findOptionalViewAsType(source, R.id.class_btn, "field 'mClassBtn'", FrameLayout.class);
    target.mReplayBtn = Utils.findOptionalViewAsType(source, R.id.replay_btn, "field 'mReplayBtn'", FrameLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, com.xiaoyangbao.education.R.id.viewpager, "field 'mViewPager'", ViewPager.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.home_tab, "field 'mTabLayout'", TabLayout.class);
    target.mUserNameTv = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'mUserNameTv'", TextView.class);
    target.mIconNameTv = Utils.findRequiredViewAsType(source, R.id.icon_name, "field 'mIconNameTv'", TextView.class);
    target.versionTv = Utils.findRequiredViewAsType(source, R.id.version, "field 'versionTv'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.logout, "method 'clickLogout'");
    logoutView = view;
    // DebouncingOnClickListener drops clicks that arrive right after an earlier one, so quick
    // repeated taps open a single logout dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickLogout();
      }
    });
  }

  @Override
  public void unbind() {
    HomeActivity target = this.target;
    // target is nulled on the first call, so a second call reaches this throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mClassBtn = null;
    target.mReplayBtn = null;
    target.mViewPager = null;
    target.mTabLayout = null;
    target.mUserNameTv = null;
    target.mIconNameTv = null;
    target.versionTv = null;

    logoutView.setOnClickListener(null);
    logoutView = null;
  }
}
