/*
 * Wires CourseCreateActivity's @BindView fields and its clickTime handler to views found under a
 * root view, and undoes this in unbind. The time field is both a bound field and a click target,
 * so it is found once, cast to EditText, and kept in view2131296356 so its listener can be removed
 * later. The other views are only assigned to their fields.
 */
package com.ixtavan.live.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixtavan.live.R;

public class CourseCreateActivity_ViewBinding implements Unbinder {
  private CourseCreateActivity target;

  /**
   * Holds the time field so unbind can remove its click listener.
   */
  private View view2131296356;

  @UiThread
  public CourseCreateActivity_ViewBinding(CourseCreateActivity target) {
    // Searches from the window's decor view, so the content layout must already be inflated.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CourseCreateActivity_ViewBinding(final CourseCreateActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent; the string names both the field and the
    // method for that error message.
    view = Utils.findRequiredView(source, R.id.activity_live_create_time, "field 'etTime' and method 'clickTime'");
    target.etTime = Utils.castView(view, R.id.activity_live_create_time, "field 'etTime'", EditText.class);
    view2131296356 = view;
    // Debounced, so clicks that arrive before a pending one is handled are dropped and the picker
    // is not asked to show twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickTime();
      }
    });
    target.etUserCount = Utils.findRequiredViewAsType(source, R.id.activity_live_create_count, "field 'etUserCount'", EditText.class);
    target.etSubject = Utils.findRequiredViewAsType(source, R.id.activity_live_create_subject, "field 'etSubject'", EditText.class);
    target.rgType = Utils.findRequiredViewAsType(source, R.id.activity_live_create_rg, "field 'rgType'", RadioGroup.class);
    target.tilSubject = Utils.findRequiredViewAsType(source, R.id.activity_live_create_subject_til, "field 'tilSubject'", TextInputLayout.class);
    target.tilUserCount = Utils.findRequiredViewAsType(source, R.id.activity_live_create_count_til, "field 'tilUserCount'", TextInputLayout.class);
    target.llType = Utils.findRequiredViewAsType(source, R.id.activity_live_create_type_container, "field 'llType'", LinearLayout.class);
    target.rlSoical = Utils.findRequiredViewAsType(source, R.id.activity_live_create_social_live, "field 'rlSoical'", RelativeLayout.class);
    target.tbSocial = Utils.findRequiredViewAsType(source, R.id.activity_live_toggle_social, "field 'tbSocial'", ToggleButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseCreateActivity target = this.target;
    // Calling unbind a second time throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etTime = null;
    target.etUserCount = null;
    target.etSubject = null;
    target.rgType = null;
    target.tilSubject = null;
    target.tilUserCount = null;
    target.llType = null;
    target.rlSoical = null;
    target.tbSocial = null;

    // Detaching the listener stops later taps from calling clickTime on the unbound activity.
    view2131296356.setOnClickListener(null);
    view2131296356 = null;
  }
}
