/*
 * Connects the first sign-up layout to SignUpFragment1. The constructor wires the next and
 * send-code buttons to onNextClick and onCodeSendClick, fills the phone and code inputs and the
 * checkbox container, and binds a protocol view to ClickProtocol. Each clicked view is kept so
 * that unbind can detach its listener. unbind then sets all fields to null and throws if it is
 * called again.
 */
package com.ixtavan.live.fragment;

import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixtavan.live.R;

public class SignUpFragment1_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind. A null value means the bindings are already cleared.
   */
  private SignUpFragment1 target;

  private View nextView;

  private View codeView;

  private View protocolView;

  public SignUpFragment1_ViewBinding(final SignUpFragment1 target, View source) {
    this.target = target;

    View view;
    // One lookup serves two purposes: the view fills btnNext and receives the onNextClick
    // listener.
    view = Utils.findRequiredView(source, R.id.activity_login_btn, "field 'btnNext' and method 'onNextClick'");
    target.btnNext = Utils.castView(view, R.id.activity_login_btn, "field 'btnNext'", Button.class);
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextClick();
      }
    });
    // Same pattern for the send-code button, which calls onCodeSendClick when tapped. Repeat taps
    // are filtered by the debouncing listener.
    view = Utils.findRequiredView(source, R.id.fragment_register_1_send_code, "field 'btnCode' and method 'onCodeSendClick'");
    target.btnCode = Utils.castView(view, R.id.fragment_register_1_send_code, "field 'btnCode'", Button.class);
    codeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCodeSendClick();
      }
    });
    // These lookups throw if an id is missing from source or the view has the wrong type. The
    // quoted string names the field.
    target.tilCode = Utils.findRequiredViewAsType(source, R.id.activity_code_til, "field 'tilCode'", TextInputLayout.class);
    target.etCode = Utils.findRequiredViewAsType(source, R.id.activity_code_ev, "field 'etCode'", EditText.class);
    target.tilPhone = Utils.findRequiredViewAsType(source, R.id.activity_mobile_til, "field 'tilPhone'", TextInputLayout.class);
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.activity_mobile_ev, "field 'etPhone'", EditText.class);
    target.llCbContainer = Utils.findRequiredViewAsType(source, R.id.fragment_signup_one_cb_container, "field 'llCbContainer'", LinearLayout.class);
    // The protocol view is bound only for its click and sets no field, so protocolView is its only
    // reference here.
    view = Utils.findRequiredView(source, R.id.fragment_register_1_protocol, "method 'ClickProtocol'");
    protocolView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ClickProtocol();
      }
    });
  }

  @Override
  public void unbind() {
    SignUpFragment1 target = this.target;
    // Prevents a second unbind; target is nulled immediately after the check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnNext = null;
    target.btnCode = null;
    target.tilCode = null;
    target.etCode = null;
    target.tilPhone = null;
    target.etPhone = null;
    target.llCbContainer = null;

    // The listeners capture the final target, so they are removed to let the fragment be released.
    nextView.setOnClickListener(null);
    nextView = null;
    codeView.setOnClickListener(null);
    codeView = null;
    protocolView.setOnClickListener(null);
    protocolView = null;
  }
}
