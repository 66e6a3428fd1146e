/*
 * Assigns DailyReplayClassActivity's view fields from a source view, by default the window's decor
 * view, and nulls them again on unbind. Each lookup throws, naming the field, when its id is
 * missing or the view has another class.
 */
package com.ixtavan.live.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixtavan.live.R;
import com.ixtavan.live.view.smartrefresh.layout.SmartRefreshLayout;

/**
 * Looks up DailyReplayClassActivity's title, back button, content and refresh layout. All are
 * required.
 */
public class DailyReplayClassActivity_ViewBinding implements Unbinder {
  private DailyReplayClassActivity target;

  public DailyReplayClassActivity_ViewBinding(DailyReplayClassActivity target) {
    // Searches the whole window, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public DailyReplayClassActivity_ViewBinding(DailyReplayClassActivity target, View source) {
    this.target = target;

    target.mTitileTv = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitileTv'", TextView.class);
    target.mBack = Utils.findRequiredViewAsType(source, R.id.back, "field 'mBack'", ImageView.class);
    target.mContent = Utils.findRequiredViewAsType(source, R.id.content, "field 'mContent'", LinearLayout.class);
    target.mSmartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.smart_refresh_layout, "field 'mSmartRefreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    DailyReplayClassActivity target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so the binding no longer holds the
    // activity.
    this.target = null;

    target.mTitileTv = null;
    target.mBack = null;
    target.mContent = null;
    target.mSmartRefreshLayout = null;
  }
}
