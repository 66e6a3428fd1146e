/*
 * Runs the account step of sign-up: the user enters email, phone, SMS code and password and
 * accepts the protocol. registerComplete checks that the fields are filled and asks the presenter
 * to verify the code. The presenter reports back through the View4 callbacks: code sent, code or
 * phone valid, the resend countdown, and success. toNextStep copies the entries into the
 * SignUpModel it gets from a SignUpActivity host and asks the presenter to register. The success
 * dialog, however it is closed, opens MainActivity and finishes the host.
 */
package com.ixtavan.live.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ixtavan.live.R;
import com.ixtavan.live.activity.MainActivity;
import com.ixtavan.live.activity.SignUpActivity;
import com.ixtavan.live.data.model.SignUpModel;
import com.ixtavan.live.logic.register.RegisterContract;
import com.ixtavan.live.logic.register.RegisterPresenter;
import com.ixtavan.live.utils.DeployUtil;
import com.baijiahulian.android.base.activity.WebViewActivity;
import com.baijiahulian.android.base.fragment.BaseFragment;
import com.baijiahulian.android.base.utils.TipUtil;

import java.util.Locale;

public class SignUpAccountInfoFragment extends BaseFragment implements RegisterContract.View4 {

    /**
     * The view fields are package-private so that ButterKnife can assign them in onCreateView.
     */
    EditText emailEt;
    TextInputLayout emailTil;
    EditText phoneNumberEt;
    TextInputLayout phoneTil;
    EditText smsCodeEt;
    TextInputLayout smsCodeTil;
    TextView getSmsCodeTv;
    EditText passwordEt;
    TextInputLayout passwordTil;
    Button registerCompleteBtn;
    CheckBox protocolCheckBox;

    /**
     * Comes from the host in onAttach; only a SignUpActivity host supplies it, and toNextStep
     * writes into it.
     */
    private SignUpModel signUpModel;

    /**
     * Set through setPresenter. registerComplete, getSmsCode and onDestroy all use it without a
     * null check.
     */
    private RegisterContract.Presenter presenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_register_account_info, container, false);
        ButterKnife.bind(this, view);
        view.setOnTouchListener(this);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof SignUpActivity) {
            signUpModel = ((SignUpActivity) context).getSignUpModel();
        }
    }

    /**
     * Checks every field instead of stopping at the first problem, setting or clearing each
     * field's error so that all empty fields are marked at once.
     */
    public void registerComplete() {
        boolean mayError = false;
        if (TextUtils.isEmpty(emailEt.getText().toString())) {
            mayError = true;
            emailTil.setError(getString(R.string.error_input_email));
        } else {
            emailTil.setError(null);
        }
        if (TextUtils.isEmpty(phoneNumberEt.getText().toString())) {
            mayError = true;
            phoneTil.setError(getString(R.string.error_input_phone_number));
        } else {
            phoneTil.setError(null);
        }
        if (TextUtils.isEmpty(smsCodeEt.getText().toString())) {
            mayError = true;
            smsCodeTil.setError(getString(R.string.error_input_sms_code));
        } else {
            smsCodeTil.setError(null);
        }
        if (TextUtils.isEmpty(passwordEt.getText().toString())) {
            mayError = true;
            passwordTil.setError(getString(R.string.error_input_password));
        } else {
            passwordTil.setError(null);
        }
        // An unchecked protocol box blocks the step but shows no message.
        if (!protocolCheckBox.isChecked()) {
            mayError = true;
        }

        // The button colour reflects the outcome. Only when all checks pass is the code sent for
        // verification, with the code first and the phone second; registration itself happens in
        // toNextStep.
        if (mayError) {
            registerCompleteBtn.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
        } else {
            registerCompleteBtn.setBackgroundColor(getResources().getColor(R.color.colorAccent));
            presenter.checkVerifyCode(smsCodeEt.getText().toString(), phoneNumberEt.getText().toString());
        }
    }

    public void ClickProtocol() {
        Intent intent = new Intent(getContext(), WebViewActivity.class);
        // Opens the protocol page in the web view, at the path appended to the deploy endpoint.
        intent.putExtra("url", DeployUtil.getDeployEndPoint() + "default/auth/mobileProtocol");
        startActivity(intent);
    }

    public void getSmsCode() {
        // The phone number is passed on without a local check; the presenter reports a bad number
        // through showPhoneNumberInvalid.
        presenter.getAuthTokenAndSendVerifyCode(phoneNumberEt.getText().toString(), getContext());
    }

    @Override
    public void setPresenter(RegisterContract.Presenter presenter) {
        this.presenter = presenter;
        ((RegisterPresenter) presenter).setView1(this);
    }

    @Override
    public void showCodeSendSuccess() {
        TipUtil.showSuccess(getString(R.string.hint_send_code_success));
    }

    /**
     * Copies the current text into the shared model without checking it again, then starts
     * registration with it.
     */
    @Override
    public void toNextStep() {
        signUpModel.email = emailEt.getText().toString();
        signUpModel.phoneNumber = phoneNumberEt.getText().toString();
        signUpModel.password = passwordEt.getText().toString();
        signUpModel.smsCode = smsCodeEt.getText().toString();
        presenter.registerNew(signUpModel);
    }

    @Override
    public void showCodeSendFail(String err) {
        TipUtil.showError(err);
    }

    @Override
    public void showCodeInvalid(String errorMessage) {
        smsCodeTil.setErrorEnabled(true);
        smsCodeTil.setError(errorMessage);
    }

    @Override
    public void showCodeValid() {
        smsCodeTil.setError(null);
        smsCodeTil.setErrorEnabled(false);
    }

    @Override
    public void showPhoneNumberInvalid() {
        phoneTil.setErrorEnabled(true);
        phoneTil.setError(getString(R.string.hint_error_phone_number));
    }

    @Override
    public void showPhoneNumberValid() {
        phoneTil.setError(null);
        phoneTil.setErrorEnabled(false);
    }

    @Override
    public void showSendButtonCountDown(int time) {
        getSmsCodeTv.setClickable(false);
        // Disables the resend control and shows the seconds left, for example time 60 gives
        // "重新发送(60s)"; the fixed locale keeps the number format the same on every device.
        getSmsCodeTv.setText(String.format(Locale.CHINESE, "重新发送(%ds)", time));
    }

    @Override
    public void showSendButtonResume() {
        // Makes the control tappable again and restores its normal label once the countdown ends.
        getSmsCodeTv.setClickable(true);
        getSmsCodeTv.setText(getString(R.string.get_validate_code_text));
    }

    @Override
    public void showPasswordInvalid(String message) {
        passwordTil.setErrorEnabled(true);
        passwordTil.setError(message);
    }

    @Override
    public void showPasswordValid() {
        passwordTil.setErrorEnabled(false);
        passwordTil.setError(null);
    }

    @Override
    public void registerSuccess(String username, final String url) {
        new MaterialDialog.Builder(getContext())
                .title(R.string.register_success)
                .content(username)
                .negativeText(getString(R.string.consult_manager))
                .positiveText(R.string.immediate_experience)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                }).onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                if (!TextUtils.isEmpty(url)) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                }
                dialog.dismiss();
            }
        })
                .dismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        MainActivity.launch(getContext());
                        getActivity().finish();
                    }
                })
                .build().show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Lets the presenter release what it holds once the fragment is gone.
        presenter.destroy();
    }
}
