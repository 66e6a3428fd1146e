/*
 * Connects the dialog fragment to its inflated layout. The constructor finds each required view by
 * id, casts it into the fragment's fields, and routes taps on the login and cancel buttons to
 * onClick and onCancel. The two button views are also kept here so that unbind can detach their
 * listeners and null the fragment's fields again.
 */
package com.ixtavan.live.fragment;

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

public class SimpleEnterRoomDialogFragment_ViewBinding implements Unbinder {
  private SimpleEnterRoomDialogFragment target;

  private View viewActivityLoginBtn;

  private View viewActivityCancelBtn;

  public SimpleEnterRoomDialogFragment_ViewBinding(final SimpleEnterRoomDialogFragment target, View source) {
    this.target = target;

    View view;
    // A missing id or a view of the wrong type makes the lookup throw, and the quoted description
    // names the field in the error message.
    target.mActivityLoginInviteCode = Utils.findRequiredViewAsType(source, R.id.activity_login_invite_code, "field 'mActivityLoginInviteCode'", EditText.class);
    target.mActivityLoginNickName = Utils.findRequiredViewAsType(source, R.id.activity_login_nick_name, "field 'mActivityLoginNickName'", EditText.class);
    target.mInputLayout1 = Utils.findRequiredViewAsType(source, R.id.activity_login_input_ll_1, "field 'mInputLayout1'", LinearLayout.class);
    target.mInputLayout2 = Utils.findRequiredViewAsType(source, R.id.activity_login_input_ll_2, "field 'mInputLayout2'", ViewGroup.class);
    target.mCodeLoginReturn = Utils.findRequiredViewAsType(source, R.id.activity_login_interactive_class_list_back, "field 'mCodeLoginReturn'", TextView.class);
    // The login button is fetched as a plain View so that one reference can be cast into the
    // fragment field and also held here for unbind.
    view = Utils.findRequiredView(source, R.id.activity_login_btn, "field 'mActivityLoginBtn' and method 'onClick'");
    target.mActivityLoginBtn = Utils.castView(view, R.id.activity_login_btn, "field 'mActivityLoginBtn'", Button.class);
    viewActivityLoginBtn = view;
    // The debouncing listener drops a second tap that lands before the first tap's handling has
    // been reset, so a quick double tap does not start two logins.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_cancel_btn, "method 'onCancel'");
    viewActivityCancelBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancel(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SimpleEnterRoomDialogFragment target = this.target;
    // Clearing target first makes a second unbind fail at once with IllegalStateException instead
    // of touching fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mActivityLoginInviteCode = null;
    target.mActivityLoginNickName = null;
    target.mInputLayout1 = null;
    target.mInputLayout2 = null;
    target.mCodeLoginReturn = null;
    target.mActivityLoginBtn = null;

    viewActivityLoginBtn.setOnClickListener(null);
    viewActivityLoginBtn = null;
    viewActivityCancelBtn.setOnClickListener(null);
    viewActivityCancelBtn = null;
  }
}
