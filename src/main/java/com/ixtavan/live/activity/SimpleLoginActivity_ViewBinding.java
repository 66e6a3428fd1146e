/*
 * Connects SimpleLoginActivity's fields to views in its layout by id and routes login-button
 * clicks to the activity's onClick through a debouncing listener. The one-argument constructor
 * searches the window's decor view. unbind reverses the work, clearing every field and the
 * listener, and may be called only once.
 */
package com.ixtavan.live.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixtavan.live.R;

public class SimpleLoginActivity_ViewBinding implements Unbinder {
  /**
   * Set until unbind, which also uses it to detect a second unbind.
   */
  private SimpleLoginActivity target;

  /**
   * Kept so unbind can remove the click listener even after the target's field has been cleared.
   */
  private View activityLoginBtnView;

  public SimpleLoginActivity_ViewBinding(SimpleLoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SimpleLoginActivity_ViewBinding(final SimpleLoginActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the view is missing or has the wrong type, so a layout without one of
    // these ids fails right away at bind time.
    target.mActivityLoginInviteCode = Utils.findRequiredViewAsType(source, R.id.activity_login_invite_code, "field 'mActivityLoginInviteCode'", EditText.class);
    target.mActivityLoginNickName = Utils.findRequiredViewAsType(source, R.id.activity_login_nick_name, "field 'mActivityLoginNickName'", EditText.class);
    target.mInputLayout1 = Utils.findRequiredViewAsType(source, R.id.activity_login_input_ll_1, "field 'mInputLayout1'", LinearLayout.class);
    target.mInputLayout2 = Utils.findRequiredViewAsType(source, R.id.activity_login_input_ll_2, "field 'mInputLayout2'", ViewGroup.class);
    target.mCodeLoginReturn = Utils.findRequiredViewAsType(source, R.id.activity_login_interactive_class_list_back, "field 'mCodeLoginReturn'", TextView.class);
    // The button is found once, cast into the field and stored, because it also receives the click
    // listener.
    view = Utils.findRequiredView(source, R.id.activity_login_btn, "field 'mActivityLoginBtn' and method 'onClick'");
    target.mActivityLoginBtn = Utils.castView(view, R.id.activity_login_btn, "field 'mActivityLoginBtn'", Button.class);
    activityLoginBtnView = view;
    // The debouncing listener ignores quick repeat taps, which keeps a double tap from sending two
    // login requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    SimpleLoginActivity target = this.target;
    // A second unbind fails here, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mActivityLoginInviteCode = null;
    target.mActivityLoginNickName = null;
    target.mInputLayout1 = null;
    target.mInputLayout2 = null;
    target.mCodeLoginReturn = null;
    target.mActivityLoginBtn = null;

    // Removing the listener stops the button from keeping a reference to the activity after
    // unbinding.
    activityLoginBtnView.setOnClickListener(null);
    activityLoginBtnView = null;
  }
}
