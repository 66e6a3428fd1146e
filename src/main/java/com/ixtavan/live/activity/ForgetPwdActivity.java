/*
 * Hosts SignUpFragment1 with a RegisterPresenter set to the find-password page type. The base
 * class gets the fragment through getPopFragment. That must run before onCreateCompleted, which
 * hands the presenter to the stored fragment. The toolbar title depends on the INTENT_ORIGIN
 * extra, and the presenter is destroyed with the activity.
 */
package com.ixtavan.live.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.ixtavan.live.R;
import com.ixtavan.live.fragment.SignUpFragment1;
import com.ixtavan.live.logic.register.RegisterPresenter;
import com.ixtavan.live.utils.LaunchCompat;

public class ForgetPwdActivity extends LiveBaseNavActivity {

    /**
     * Extra key; EditProFileActivity sets it so this screen is titled as a password change.
     */
    public static final String INTENT_ORIGIN = "intent_origin";

    private SignUpFragment1 fragment;
    private RegisterPresenter presenter;

    public static void launch(Context context) {
        LaunchCompat.startActivity(context, ForgetPwdActivity.class);
    }

    @Override
    protected void onCreateCompleted(Bundle bundle) {
        // fragment is still null here unless getPopFragment has already run.
        presenter = new RegisterPresenter(RegisterPresenter.PageType.FindPassword);
        fragment.setPresenter(presenter);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_sign_up;
    }

    @Override
    public int getContainerFrameLayoutId() {
        return R.id.activity_sign_up_fl;
    }

    @Override
    protected Fragment getPopFragment() {
        fragment = new SignUpFragment1();
        return fragment;
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        String source = getIntent().getStringExtra(INTENT_ORIGIN);
        // A missing or empty origin means the forgot-password flow; any other value gives the
        // change-password title.
        if (TextUtils.isEmpty(source)) {
            getToolbar().setTitle(R.string.forget_pwd);
        } else {
            getToolbar().setTitle(R.string.edit_change_password);
        }

        getToolbar().setTitleTextColor(ContextCompat.getColor(this,R.color.black_big));

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.destroy();
    }
}
