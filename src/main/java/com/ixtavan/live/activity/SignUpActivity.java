/*
 * Hosts the registration flow, starting from the company-info form. The base class obtains the
 * form from getPopFragment, and onCreateCompleted then wires a RegisterPresenter in Register mode
 * to it in both directions. The fragment field must therefore be set before onCreateCompleted
 * runs. The activity also keeps a SignUpModel that its fragments can store and read back between
 * steps.
 */
package com.ixtavan.live.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.ixtavan.live.R;
import com.ixtavan.live.data.model.SignUpModel;
import com.ixtavan.live.fragment.SignUpCompanyInfoFragment;
import com.ixtavan.live.logic.register.RegisterContract;
import com.ixtavan.live.logic.register.RegisterPresenter;
import com.ixtavan.live.utils.LaunchCompat;

public class SignUpActivity extends LiveBaseNavActivity {

    private SignUpCompanyInfoFragment fragment;
    private SignUpModel signUpModel;
    private RegisterContract.Presenter presenter;

    public static void launch(Context context) {
        LaunchCompat.startActivity(context, SignUpActivity.class);
    }

    @Override
    protected Fragment getPopFragment() {
        fragment = new SignUpCompanyInfoFragment();
        return fragment;
    }

    @Override
    protected void onCreateCompleted(Bundle savedInstanceState) {
        // Depends on getPopFragment having already run, since the fragment is handed to the
        // presenter and gets the presenter back.
        presenter = new RegisterPresenter(RegisterPresenter.PageType.Register);
        ((RegisterPresenter) presenter).setView3(fragment);
        fragment.setPresenter(presenter);

    }

    @Override
    public int getContainerFrameLayoutId() {
        return R.id.activity_sign_up_fl;
    }

    /**
     * A call with a String argument resolves to this overload, which writes to the toolbar instead
     * of Activity.setTitle(CharSequence).
     */
    public void setTitle(String title) {
        getToolbar().setTitle(title);
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        getToolbar().setTitle(R.string.register);
        getToolbar().setTitleTextColor(ContextCompat.getColor(this, R.color.black_big));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is destroyed after the base teardown, which is its last use by this
        // activity.
        presenter.destroy();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_sign_up;
    }

    /**
     * Shared form data stays null until a step stores it here, and it lives only as long as this
     * activity.
     */
    public void setSignUpModel(SignUpModel signUpModel) {
        this.signUpModel = signUpModel;
    }

    public SignUpModel getSignUpModel() {
        return signUpModel;
    }

}
