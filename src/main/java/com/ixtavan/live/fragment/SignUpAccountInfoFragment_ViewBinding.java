/*
 * Connects the account-info sign-up layout to SignUpAccountInfoFragment. The constructor looks up
 * each required view in source, stores it in the fragment's fields, and attaches click listeners
 * that call getSmsCode, registerComplete and ClickProtocol. The three clicked views are also kept
 * here so that unbind can detach their listeners. The fragment's fields hold views only between
 * construction and unbind. unbind sets them to null and may run once.
 */
package com.ixtavan.live.fragment;

import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixtavan.live.R;

public class SignUpAccountInfoFragment_ViewBinding implements Unbinder {
  /**
   * Lets unbind reach the fragment. Setting it to null in unbind also marks the bindings as
   * cleared.
   */
  private SignUpAccountInfoFragment target;

  /**
   * The get_sms_code_tv view, kept only so that unbind can remove its click listener.
   */
  private View smsCodeView;

  private View registerView;

  /**
   * No fragment field receives this view, so this reference is the only way unbind can detach its
   * listener.
   */
  private View protocolView;

  public SignUpAccountInfoFragment_ViewBinding(final SignUpAccountInfoFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing from source or the view has a different type. The
    // quoted text names the field in that error.
    target.emailTil = Utils.findRequiredViewAsType(source, R.id.email_til, "field 'emailTil'", TextInputLayout.class);
    target.emailEt = Utils.findRequiredViewAsType(source, R.id.email_et, "field 'emailEt'", EditText.class);
    target.phoneTil = Utils.findRequiredViewAsType(source, R.id.phone_til, "field 'phoneTil'", TextInputLayout.class);
    target.phoneNumberEt = Utils.findRequiredViewAsType(source, R.id.phone_et, "field 'phoneNumberEt'", EditText.class);
    target.smsCodeTil = Utils.findRequiredViewAsType(source, R.id.sms_code_til, "field 'smsCodeTil'", TextInputLayout.class);
    target.smsCodeEt = Utils.findRequiredViewAsType(source, R.id.sms_code_et, "field 'smsCodeEt'", EditText.class);
    target.passwordTil = Utils.findRequiredViewAsType(source, R.id.password_til, "field 'passwordTil'", TextInputLayout.class);
    target.passwordEt = Utils.findRequiredViewAsType(source, R.id.password_et, "field 'passwordEt'", EditText.class);
    // Fetched as a plain View first because the same view both fills getSmsCodeTv and receives the
    // click listener.
    view = Utils.findRequiredView(source, R.id.get_sms_code_tv, "field 'getSmsCodeTv' and method 'getSmsCode'");
    target.getSmsCodeTv = Utils.castView(view, R.id.get_sms_code_tv, "field 'getSmsCodeTv'", TextView.class);
    smsCodeView = view;
    // DebouncingOnClickListener filters rapid repeat taps, so a quick double tap reaches
    // getSmsCode once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.getSmsCode();
      }
    });
    target.protocolCheckBox = Utils.findRequiredViewAsType(source, R.id.fragment_signup_account_cb, "field 'protocolCheckBox'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.register_complete_btn, "field 'registerCompleteBtn' and method 'registerComplete'");
    target.registerCompleteBtn = Utils.castView(view, R.id.register_complete_btn, "field 'registerCompleteBtn'", Button.class);
    registerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.registerComplete();
      }
    });
    // This view is bound only for its click; no field is set.
    view = Utils.findRequiredView(source, R.id.fragment_register_account_protocol, "method 'ClickProtocol'");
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
    SignUpAccountInfoFragment target = this.target;
    // A second unbind finds target already null and throws. target is cleared before the fields
    // are, so every later call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emailTil = null;
    target.emailEt = null;
    target.phoneTil = null;
    target.phoneNumberEt = null;
    target.smsCodeTil = null;
    target.smsCodeEt = null;
    target.passwordTil = null;
    target.passwordEt = null;
    target.getSmsCodeTv = null;
    target.protocolCheckBox = null;
    target.registerCompleteBtn = null;

    // The anonymous listeners capture the final target, so removing them stops the views from
    // keeping the fragment reachable.
    smsCodeView.setOnClickListener(null);
    smsCodeView = null;
    registerView.setOnClickListener(null);
    registerView = null;
    protocolView.setOnClickListener(null);
    protocolView = null;
  }
}
