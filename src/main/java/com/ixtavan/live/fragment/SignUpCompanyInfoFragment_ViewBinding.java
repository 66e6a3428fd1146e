/*
 * Connects the company-info sign-up layout to SignUpCompanyInfoFragment. The constructor fills the
 * fragment's input fields from source and registers click handlers on the address field and the
 * next button, keeping those two views for unbind. unbind sets every field to null, detaches both
 * listeners and throws if it is called a second time.
 */
package com.ixtavan.live.fragment;

import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixtavan.live.R;

public class SignUpCompanyInfoFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind. A null value means the bindings are already released.
   */
  private SignUpCompanyInfoFragment target;

  /**
   * The company_address_et view, kept so that unbind can remove its listener.
   */
  private View addressView;

  private View nextView;

  public SignUpCompanyInfoFragment_ViewBinding(final SignUpCompanyInfoFragment target, View source) {
    this.target = target;

    View view;
    target.companyNameTil = Utils.findRequiredViewAsType(source, R.id.company_name_til, "field 'companyNameTil'", TextInputLayout.class);
    target.companyNameEt = Utils.findRequiredViewAsType(source, R.id.company_name_et, "field 'companyNameEt'", EditText.class);
    target.companyAddressTil = Utils.findRequiredViewAsType(source, R.id.company_address_til, "field 'companyAddressTil'", TextInputLayout.class);
    // The address EditText doubles as a click target. It is stored in companyAddressEt, and taps
    // on it call onAddressSelectorClicked instead of only focusing the field.
    view = Utils.findRequiredView(source, R.id.company_address_et, "field 'companyAddressEt' and method 'onAddressSelectorClicked'");
    target.companyAddressEt = Utils.castView(view, R.id.company_address_et, "field 'companyAddressEt'", EditText.class);
    addressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddressSelectorClicked();
      }
    });
    // The lookups throw if an id is absent from source or the view has the wrong type. The quoted
    // text names the field in the error.
    target.contactUsernameTil = Utils.findRequiredViewAsType(source, R.id.contact_username_til, "field 'contactUsernameTil'", TextInputLayout.class);
    target.contactUsernameEt = Utils.findRequiredViewAsType(source, R.id.contact_username_et, "field 'contactUsernameEt'", EditText.class);
    target.companyDetailAddressTil = Utils.findRequiredViewAsType(source, R.id.company_detail_address_til, "field 'companyDetailAddressTil'", TextInputLayout.class);
    target.companyDetailAddressEt = Utils.findRequiredViewAsType(source, R.id.company_detail_address_et, "field 'companyDetailAddressEt'", EditText.class);
    // Fetched once and used twice: cast into nextBtn, and given the listener that calls
    // onNextBtnClicked.
    view = Utils.findRequiredView(source, R.id.sign_up_next_btn, "field 'nextBtn' and method 'onNextBtnClicked'");
    target.nextBtn = Utils.castView(view, R.id.sign_up_next_btn, "field 'nextBtn'", Button.class);
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextBtnClicked();
      }
    });
  }

  @Override
  public void unbind() {
    SignUpCompanyInfoFragment target = this.target;
    // Guards against a repeat unbind. The check relies on target being nulled right after it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.companyNameTil = null;
    target.companyNameEt = null;
    target.companyAddressTil = null;
    target.companyAddressEt = null;
    target.contactUsernameTil = null;
    target.contactUsernameEt = null;
    target.companyDetailAddressTil = null;
    target.companyDetailAddressEt = null;
    target.nextBtn = null;

    // The listeners capture target, so they are removed to let the fragment be collected after
    // unbind.
    addressView.setOnClickListener(null);
    addressView = null;
    nextView.setOnClickListener(null);
    nextView = null;
  }
}
