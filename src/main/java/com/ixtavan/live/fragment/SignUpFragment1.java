/*
 * First step of sign-up or password reset: phone number entry, sending an SMS code with a
 * count-down on the button, and checking the code. The buttons only pass the typed text to the
 * presenter, which answers through the View1 callbacks: these set or clear errors on the two input
 * layouts, show tips, drive the resend button and, after a valid code, call toNextStep.
 * setPresenter registers this fragment with the concrete RegisterPresenter and must run before
 * onCreateView, which reads the page type.
 */
package com.ixtavan.live.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.ixtavan.live.R;
import com.ixtavan.live.logic.register.RegisterContract;
import com.ixtavan.live.logic.register.RegisterPresenter;
import com.ixtavan.live.utils.DeployUtil;
import com.baijiahulian.android.base.activity.BaseNavigatorActivity;
import com.baijiahulian.android.base.activity.WebViewActivity;
import com.baijiahulian.android.base.fragment.BaseFragment;
import com.baijiahulian.android.base.utils.TipUtil;

import java.util.Locale;

/**
 * 第一步: phone number and SMS code. Once the presenter verifies the code, the password step
 * (SignUpFragment2) is added above it with the same presenter. The reset page hides the agreement.
 */
public class SignUpFragment1 extends BaseFragment implements RegisterContract.View1 {

    Button btnNext;
    Button btnCode;
    TextInputLayout tilCode;
    EditText etCode;
    TextInputLayout tilPhone;
    EditText etPhone;
    /**
     * Holds the agreement row that the reset page hides.
     */
    LinearLayout llCbContainer;

    private RegisterContract.Presenter presenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_register_1, container, false);
        ButterKnife.bind(this, view);
        view.setOnTouchListener(this);
        // The host sets the presenter before the fragment's view is made.
        if (presenter.getPageType() == RegisterPresenter.PageType.FindPassword) {
            llCbContainer.setVisibility(View.GONE);
        }
        return view;
    }

    public void onNextClick() {
        // Passes the raw text of both fields, code first then phone; the outcome comes back
        // through showCodeValid, showCodeInvalid or toNextStep.
        presenter.checkVerifyCode(etCode.getText().toString(), etPhone.getText().toString());
    }

    public void onCodeSendClick() {
        // The outcome comes back through showCodeSendSuccess or showCodeSendFail and the two
        // send-button callbacks.
        presenter.getAuthTokenAndSendVerifyCode(etPhone.getText().toString(), getContext());
    }

    public void ClickProtocol() {
        Intent intent = new Intent(getContext(), WebViewActivity.class);
        // The agreement page is the deploy endpoint plus a fixed path, handed to WebViewActivity
        // in its "url" extra.
        intent.putExtra("url", DeployUtil.getDeployEndPoint() + "default/auth/mobileProtocol");
        startActivity(intent);
    }

    /**
     * setView1 needs the concrete RegisterPresenter.
     */
    @Override
    public void setPresenter(RegisterContract.Presenter presenter) {
        this.presenter = presenter;
        ((RegisterPresenter) presenter).setView1(this);
    }

    @Override
    public void showPhoneNumberValid() {
        // Clearing the text and then disabling the error also removes the space the error line
        // took under the field.
        tilPhone.setError(null);
        tilPhone.setErrorEnabled(false);
    }

    @Override
    public void showPhoneNumberInvalid() {
        tilPhone.setErrorEnabled(true);
        tilPhone.setError(getString(R.string.hint_error_phone_number));
    }

    @Override
    public void showCodeSendSuccess() {
        TipUtil.showSuccess(getString(R.string.hint_send_code_success));
    }

    @Override
    public void showCodeSendFail(String err) {
        TipUtil.showError(err);
    }

    @Override
    public void showSendButtonCountDown(int time) {
        btnCode.setEnabled(false);
        // Called with the remaining seconds; the button stays disabled until showSendButtonResume,
        // e.g. 60 shows "重新发送(60s)".
        btnCode.setText(String.format(Locale.CHINESE, "重新发送(%ds)", time));
    }

    @Override
    public void showSendButtonResume() {
        btnCode.setEnabled(true);
        btnCode.setText(getString(R.string.get_validate_code_text));
    }

    @Override
    public void showCodeValid() {
        tilCode.setError(null);
        tilCode.setErrorEnabled(false);
    }

    @Override
    public void showCodeInvalid(String errorMessage) {
        tilCode.setErrorEnabled(true);
        tilCode.setError(errorMessage);
    }

    @Override
    public void toNextStep() {
        // The same presenter is handed on, and SignUpFragment2's setPresenter registers the new
        // view with it before the fragment is added.
        SignUpFragment2 fragment = new SignUpFragment2();
        fragment.setPresenter(presenter);
        ((BaseNavigatorActivity) getActivity()).addFragment(R.id.activity_sign_up_fl, fragment, true);
    }
}
