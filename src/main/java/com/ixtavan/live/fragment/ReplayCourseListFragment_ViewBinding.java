/*
 * Binds ReplayCourseListFragment to its layout and releases it again. The constructor copies the
 * switch layout and the empty-list view into the fragment's fields and makes the refresh button
 * call refreshCourseByBtn through a debouncing listener. unbind clears those fields and detaches
 * the listener, and it may run only once per binding.
 */
package com.ixtavan.live.fragment;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixtavan.live.R;

public class ReplayCourseListFragment_ViewBinding implements Unbinder {
  private ReplayCourseListFragment target;

  private View viewRefreshCourse;

  public ReplayCourseListFragment_ViewBinding(final ReplayCourseListFragment target, View source) {
    this.target = target;

    View view;
    target.mSwitchLayout = Utils.findRequiredViewAsType(source, R.id.switch_layout, "field 'mSwitchLayout'", LinearLayout.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.replay_list_empty, "field 'mEmptyView'", LinearLayout.class);
    // The refresh button gets no field of its own on the fragment; it is kept here only so that
    // unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.refresh_course, "method 'refreshCourseByBtn'");
    viewRefreshCourse = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.refreshCourseByBtn();
      }
    });
  }

  @Override
  public void unbind() {
    ReplayCourseListFragment target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwitchLayout = null;
    target.mEmptyView = null;

    // Removing the listener lets go of the anonymous class, which holds a reference to the
    // fragment.
    viewRefreshCourse.setOnClickListener(null);
    viewRefreshCourse = null;
  }
}
