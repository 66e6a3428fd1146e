/*
 * Connects the password step of sign-up to SignUpFragment2. The constructor fills the password
 * input and its layout, and wires the show-password checkbox to clickShowPassword and the next
 * button to clickNext. It keeps both clicked views so that unbind can detach their listeners.
 * unbind sets the fields to null and may run only once.
 */
package com.ixtavan.live.fragment;

import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixtavan.live.R;

public class SignUpFragment2_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which uses it to detect that the bindings were already cleared.
   */
  private SignUpFragment2 target;

  private View checkBoxView;

  private View nextView;

  public SignUpFragment2_ViewBinding(final SignUpFragment2 target, View source) {
    this.target = target;

    View view;
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.fragment_register_2_password, "field 'etPassword'", EditText.class);
    // The checkbox is stored in cbShowPass and also gets a click listener. A tap calls
    // clickShowPassword after the box toggles.
    view = Utils.findRequiredView(source, R.id.fragment_register_2_checkbox, "field 'cbShowPass' and method 'clickShowPassword'");
    target.cbShowPass = Utils.castView(view, R.id.fragment_register_2_checkbox, "field 'cbShowPass'", CheckBox.class);
    checkBoxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickShowPassword();
      }
    });
    target.tilPassword = Utils.findRequiredViewAsType(source, R.id.fragment_register_2_password_til, "field 'tilPassword'", TextInputLayout.class);
    // The lookup throws if the id is missing or the view is not a Button. The view fills btnNext
    // and takes the clickNext listener.
    view = Utils.findRequiredView(source, R.id.fragment_register_2_btn, "field 'btnNext' and method 'clickNext'");
    target.btnNext = Utils.castView(view, R.id.fragment_register_2_btn, "field 'btnNext'", Button.class);
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickNext();
      }
    });
  }

  @Override
  public void unbind() {
    SignUpFragment2 target = this.target;
    // target is cleared right after this check, so only the first call passes.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etPassword = null;
    target.cbShowPass = null;
    target.tilPassword = null;
    target.btnNext = null;

    // Removing the listeners drops their captured reference to the fragment.
    checkBoxView.setOnClickListener(null);
    checkBoxView = null;
    nextView.setOnClickListener(null);
    nextView = null;
  }
}
