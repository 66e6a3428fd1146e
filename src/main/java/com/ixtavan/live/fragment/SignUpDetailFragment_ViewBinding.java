/*
 * Connects the third sign-up layout to SignUpDetailFragment. The constructor fills the six
 * EditText fields and the four TextInputLayout fields from source, then wires the ok view to
 * onCompleteClick. unbind, which may run once, sets those fields to null and removes the ok
 * listener. The fragment calls unbind from onDestroyView.
 */
package com.ixtavan.live.fragment;

import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixtavan.live.R;

public class SignUpDetailFragment_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind. It is the state that makes a second unbind throw.
   */
  private SignUpDetailFragment target;

  /**
   * The ok view has no fragment field, so this reference is the only way unbind can reach it to
   * remove the listener.
   */
  private View okView;

  public SignUpDetailFragment_ViewBinding(final SignUpDetailFragment target, View source) {
    this.target = target;

    View view;
    // A missing id or a wrong view type makes the lookup throw, with the quoted field name in the
    // message. A layout that lacks any of these views therefore fails at bind time rather than on
    // first use.
    target.etEmail = Utils.findRequiredViewAsType(source, R.id.fragment_register_3_email, "field 'etEmail'", EditText.class);
    target.etAddress = Utils.findRequiredViewAsType(source, R.id.fragment_register_3_address, "field 'etAddress'", EditText.class);
    target.etCompany = Utils.findRequiredViewAsType(source, R.id.fragment_register_3_company, "field 'etCompany'", EditText.class);
    target.etContact = Utils.findRequiredViewAsType(source, R.id.fragment_register_3_contact, "field 'etContact'", EditText.class);
    target.etProduct = Utils.findRequiredViewAsType(source, R.id.fragment_register_3_product, "field 'etProduct'", EditText.class);
    target.etWebsite = Utils.findRequiredViewAsType(source, R.id.fragment_register_3_website, "field 'etWebsite'", EditText.class);
    target.tilEmail = Utils.findRequiredViewAsType(source, R.id.fragment_register_3_email_til, "field 'tilEmail'", TextInputLayout.class);
    target.tilAddress = Utils.findRequiredViewAsType(source, R.id.fragment_register_3_address_til, "field 'tilAddress'", TextInputLayout.class);
    target.tilCompany = Utils.findRequiredViewAsType(source, R.id.fragment_register_3_company_til, "field 'tilCompany'", TextInputLayout.class);
    target.tilContact = Utils.findRequiredViewAsType(source, R.id.fragment_register_3_contact_til, "field 'tilContact'", TextInputLayout.class);
    // Looked up only for its click; the debouncing listener filters rapid repeat taps on
    // onCompleteClick.
    view = Utils.findRequiredView(source, R.id.fragment_register_3_ok, "method 'onCompleteClick'");
    okView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCompleteClick();
      }
    });
  }

  @Override
  public void unbind() {
    SignUpDetailFragment target = this.target;
    // target is cleared right after this check, so only the first unbind gets past it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etEmail = null;
    target.etAddress = null;
    target.etCompany = null;
    target.etContact = null;
    target.etProduct = null;
    target.etWebsite = null;
    target.tilEmail = null;
    target.tilAddress = null;
    target.tilCompany = null;
    target.tilContact = null;

    // The anonymous listener holds the fragment through the captured target, so it is detached
    // here.
    okView.setOnClickListener(null);
    okView = null;
  }
}
