/*
 * Connects CountDownActivity's @BindView fields and its enterClick handler to the inflated views.
 * The constructor looks up each id under a root view and assigns the matching field. unbind clears
 * those fields and the click listener, after which this binding cannot be used again.
 */
package com.ixtavan.live.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixtavan.live.R;

public class CountDownActivity_ViewBinding implements Unbinder {
  private CountDownActivity target;

  /**
   * Keeps the enter button so unbind can detach its click listener.
   */
  private View view2131296304;

  @UiThread
  public CountDownActivity_ViewBinding(CountDownActivity target) {
    // Uses the window's decor view as the search root, so the content layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CountDownActivity_ViewBinding(final CountDownActivity target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.activity_count_down_class_name, "field 'tvTitle'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.activity_count_down_class_time, "field 'tvTime'", TextView.class);
    target.tvCountDown = Utils.findRequiredViewAsType(source, R.id.activity_count_down_time, "field 'tvCountDown'", TextView.class);
    target.tvCountDownHint = Utils.findRequiredViewAsType(source, R.id.activity_count_down_hint, "field 'tvCountDownHint'", TextView.class);
    // findRequiredView throws when the id is absent; the description string is used in that error
    // message.
    view = Utils.findRequiredView(source, R.id.activity_count_down_enter, "field 'btnEnter' and method 'enterClick'");
    target.btnEnter = Utils.castView(view, R.id.activity_count_down_enter, "field 'btnEnter'", Button.class);
    view2131296304 = view;
    // DebouncingOnClickListener drops clicks that arrive before a pending one has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.enterClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CountDownActivity target = this.target;
    // A second unbind throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvTime = null;
    target.tvCountDown = null;
    target.tvCountDownHint = null;
    target.btnEnter = null;

    view2131296304.setOnClickListener(null);
    view2131296304 = null;
  }
}
