/*
 * Looks up the login screen's views inside a root view and stores them in the LoginActivity's
 * fields, then sends clicks on five of those views to the activity's single onClick method. The
 * constructor does every lookup at once, so each required id must exist in the inflated layout
 * before a binding is created. A missing view, or one of the wrong type, makes Butter Knife's
 * Utils throw at that point. unbind undoes the work in one call: it nulls the activity's view
 * fields and detaches the five click listeners, and it may be called only once per binding.
 */
package com.ixtavan.live.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixtavan.live.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  /**
   * Each of the five views that gets a click listener is also kept here, so unbind can remove that
   * listener after the activity's fields are nulled.
   */
  private View loginBtnView;

  private View forgetPwdView;

  private View signUpView;

  private View sendSmsView;

  private View supportNumView;

  public LoginActivity_ViewBinding(LoginActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set when this runs; otherwise the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // Plain fields are found and cast in one step. The description string is used only in the
    // error message when the id is missing or the view has another type.
    target.mActivityLoginInviteCode = Utils.findRequiredViewAsType(source, R.id.activity_login_invite_code, "field 'mActivityLoginInviteCode'", EditText.class);
    target.mActivityLoginNickName = Utils.findRequiredViewAsType(source, R.id.activity_login_nick_name, "field 'mActivityLoginNickName'", EditText.class);
    // Clickable views are first found as a plain View, so the same reference can be kept for
    // unbind, and then cast for the typed field.
    view = Utils.findRequiredView(source, R.id.activity_login_btn, "field 'mActivityLoginBtn' and method 'onClick'");
    target.mActivityLoginBtn = Utils.castView(view, R.id.activity_login_btn, "field 'mActivityLoginBtn'", Button.class);
    loginBtnView = view;
    // The debouncing listener drops a second click that arrives before it re-enables, so a quick
    // double tap reaches onClick once. All five listeners pass along the clicked view, so onClick
    // has to tell them apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_login_forget_pwd_tv, "field 'mActivityLoginForgetPwdTv' and method 'onClick'");
    target.mActivityLoginForgetPwdTv = Utils.castView(view, R.id.activity_login_forget_pwd_tv, "field 'mActivityLoginForgetPwdTv'", TextView.class);
    forgetPwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_login_sign_up_tv, "field 'mActivityLoginSignUpTv' and method 'onClick'");
    target.mActivityLoginSignUpTv = Utils.castView(view, R.id.activity_login_sign_up_tv, "field 'mActivityLoginSignUpTv'", TextView.class);
    signUpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mActivityLoginUserIv = Utils.findRequiredViewAsType(source, R.id.activity_login_user_iv, "field 'mActivityLoginUserIv'", ImageView.class);
    target.mActivityLoginPwdIv = Utils.findRequiredViewAsType(source, R.id.activity_login_pwd_iv, "field 'mActivityLoginPwdIv'", ImageView.class);
    target.versionCode = Utils.findRequiredViewAsType(source, R.id.activity_login_version_code, "field 'versionCode'", TextView.class);
    // vTp stays a plain View because no type is requested for it.
    target.vTp = Utils.findRequiredView(source, R.id.activity_tp_view, "field 'vTp'");
    target.mLessonListLayout = Utils.findRequiredViewAsType(source, R.id.login_recycler_view_ll, "field 'mLessonListLayout'", LinearLayout.class);
    target.mLessonList = Utils.findRequiredViewAsType(source, R.id.login_recycler_view, "field 'mLessonList'", RecyclerView.class);
    target.mInputLayout1 = Utils.findRequiredViewAsType(source, R.id.activity_login_input_ll_1, "field 'mInputLayout1'", LinearLayout.class);
    // Bound as a ViewGroup rather than a concrete layout class, so the layout may use any
    // container type for this id.
    target.mInputLayout2 = Utils.findRequiredViewAsType(source, R.id.activity_login_input_ll_2, "field 'mInputLayout2'", ViewGroup.class);
    target.mLoginDisplay = Utils.findRequiredViewAsType(source, R.id.login_display, "field 'mLoginDisplay'", RelativeLayout.class);
    target.tvLoginCode = Utils.findRequiredViewAsType(source, R.id.activity_login_code, "field 'tvLoginCode'", TextView.class);
    target.tvLoginUser = Utils.findRequiredViewAsType(source, R.id.activity_login_user, "field 'tvLoginUser'", TextView.class);
    target.tvLoginCompany = Utils.findRequiredViewAsType(source, R.id.activity_login_company, "field 'tvLoginCompany'", TextView.class);
    target.tvLoginMobile = Utils.findRequiredViewAsType(source, R.id.activity_mobile_login, "field 'tvLoginMobile'", TextView.class);
    target.mCodeLoginReturn = Utils.findRequiredViewAsType(source, R.id.activity_login_interactive_class_list_back, "field 'mCodeLoginReturn'", TextView.class);
    target.llCompanyContainer = Utils.findRequiredViewAsType(source, R.id.activity_login_company_layout, "field 'llCompanyContainer'", LinearLayout.class);
    target.llLoginTypes = Utils.findRequiredViewAsType(source, R.id.activity_login_types, "field 'llLoginTypes'", LinearLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.pb_webview, "field 'progressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.send_sms_tv, "field 'sendSmsTv' and method 'onClick'");
    target.sendSmsTv = Utils.castView(view, R.id.send_sms_tv, "field 'sendSmsTv'", TextView.class);
    sendSmsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.support_num_tv, "field 'supportNumTv' and method 'onClick'");
    target.supportNumTv = Utils.castView(view, R.id.support_num_tv, "field 'supportNumTv'", TextView.class);
    supportNumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // A second unbind call fails here, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields are nulled, so the check above catches any repeat call
    // even though the field clearing follows.
    this.target = null;

    target.mActivityLoginInviteCode = null;
    target.mActivityLoginNickName = null;
    target.mActivityLoginBtn = null;
    target.mActivityLoginForgetPwdTv = null;
    target.mActivityLoginSignUpTv = null;
    target.mActivityLoginUserIv = null;
    target.mActivityLoginPwdIv = null;
    target.versionCode = null;
    target.vTp = null;
    target.mLessonListLayout = null;
    target.mLessonList = null;
    target.mInputLayout1 = null;
    target.mInputLayout2 = null;
    target.mLoginDisplay = null;
    target.tvLoginCode = null;
    target.tvLoginUser = null;
    target.tvLoginCompany = null;
    target.tvLoginMobile = null;
    target.mCodeLoginReturn = null;
    target.llCompanyContainer = null;
    target.llLoginTypes = null;
    target.progressBar = null;
    target.sendSmsTv = null;
    target.supportNumTv = null;

    // Removing the listeners means the views no longer hold the anonymous listeners, each of which
    // captures the activity as target.
    loginBtnView.setOnClickListener(null);
    loginBtnView = null;
    forgetPwdView.setOnClickListener(null);
    forgetPwdView = null;
    signUpView.setOnClickListener(null);
    signUpView = null;
    sendSmsView.setOnClickListener(null);
    sendSmsView = null;
    supportNumView.setOnClickListener(null);
    supportNumView = null;
  }
}
