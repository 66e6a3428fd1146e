/*
 * Assigns ReplayClassActivity's five view fields from a source view and nulls them again on
 * unbind. The one-argument constructor searches the window's decor view. Each lookup throws,
 * naming the field, when its id is missing or the view has another class, so the layout must
 * contain all five.
 */
package com.ixtavan.live.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixtavan.live.R;
import com.ixtavan.live.view.smartrefresh.layout.SmartRefreshLayout;

/**
 * Looks up ReplayClassActivity's title, content, grid, back button and refresh layout. All are
 * required.
 */
public class ReplayClassActivity_ViewBinding implements Unbinder {
  private ReplayClassActivity target;

  public ReplayClassActivity_ViewBinding(ReplayClassActivity target) {
    // Works only once the content view is set, or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  public ReplayClassActivity_ViewBinding(ReplayClassActivity target, View source) {
    this.target = target;

    target.mTitileTv = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitileTv'", TextView.class);
    target.mContent = Utils.findRequiredViewAsType(source, R.id.content, "field 'mContent'", LinearLayout.class);
    // Found by id only; the binding sets no adapter or layout manager on it.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mBack = Utils.findRequiredViewAsType(source, R.id.back, "field 'mBack'", ImageView.class);
    target.mSmartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.smart_refresh_layout, "field 'mSmartRefreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    ReplayClassActivity target = this.target;
    // Unbinding twice throws rather than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the binding stops referencing the activity.
    this.target = null;

    target.mTitileTv = null;
    target.mContent = null;
    target.mRecyclerView = null;
    target.mBack = null;
    // Every field bound above is nulled, so the activity keeps no views after unbind.
    target.mSmartRefreshLayout = null;
  }
}
