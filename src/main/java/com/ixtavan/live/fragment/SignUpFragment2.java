/*
 * Password step of sign-up or reset. Next sends only the typed password to the shared presenter,
 * which answers through View2: it marks the password field valid or invalid, or ends the flow with
 * toNextStep after registering or modifySuccess after a reset. Both endings show a toast and
 * finish the hosting activity. setPresenter must run before use so the presenter can call back
 * here.
 */
package com.ixtavan.live.fragment;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.ixtavan.live.R;
import com.ixtavan.live.logic.register.RegisterContract;
import com.ixtavan.live.logic.register.RegisterPresenter;
import com.baijiahulian.android.base.fragment.BaseFragment;

/**
 * 第二步: the password (6-18 characters), sent with the phone and code that step one verified. A
 * new password tells the user and closes the screen.
 */
public class SignUpFragment2 extends BaseFragment implements RegisterContract.View2 {

    EditText etPassword;
    CheckBox cbShowPass;
    TextInputLayout tilPassword;
    Button btnNext;

    private RegisterContract.Presenter presenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_register_2, container, false);
        ButterKnife.bind(this, view);
        view.setOnTouchListener(this);
        return view;
    }

    public void clickShowPassword() {
        // A checked box shows the password as plain text; unchecked masks it again.
        etPassword.setTransformationMethod(cbShowPass.isChecked()
                ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
        // Puts the cursor back at the end of the text after the display switch.
        etPassword.setSelection(etPassword.getText().length());
    }

    public void clickNext() {
        // Only the password is sent; the phone and code are not read again here.
        presenter.register(etPassword.getText().toString());
    }

    /**
     * setView2 needs the concrete RegisterPresenter.
     */
    @Override
    public void setPresenter(RegisterContract.Presenter presenter) {
        this.presenter = presenter;
        ((RegisterPresenter) presenter).setView2(this);
    }

    @Override
    public void showPasswordValid() {
        tilPassword.setError(null);
        tilPassword.setErrorEnabled(false);
    }

    @Override
    public void showPasswordInvalid(String message) {
        // The message comes from the presenter, so its wording is not fixed in this fragment.
        tilPassword.setErrorEnabled(true);
        tilPassword.setError(message);
    }

    /**
     * Registered: the presenter has logged the new account in.
     */
    @Override
    public void toNextStep() {
        showToast(getString(R.string.register_success));
        getActivity().finish();
    }

    @Override
    public void modifySuccess() {
        showToast(getString(R.string.modify_password_success));
        getActivity().finish();
    }
}
