/*
 * Hosts the sign-up detail step. getPopFragment creates a SignUpDetailFragment, and
 * onCreateCompleted builds a RegisterDetailPresenter around it and gives it back to the fragment.
 * The fragment must therefore exist before onCreateCompleted, and the presenter is destroyed with
 * the activity.
 */
package com.ixtavan.live.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.ixtavan.live.fragment.SignUpDetailFragment;
import com.ixtavan.live.logic.register.RegisterContract;
import com.ixtavan.live.logic.register.RegisterDetailPresenter;
import com.ixtavan.live.utils.LaunchCompat;

public class SignUpDetailActivity extends LiveBaseNavActivity {
    private SignUpDetailFragment fragment;
    private RegisterContract.DetailPresenter presenter;

	public static void launch(Context context) {
		LaunchCompat.startActivity(context, SignUpDetailActivity.class);
	}

	@Override
    protected Fragment getPopFragment() {
        fragment = new SignUpDetailFragment();
        return fragment;
    }

	@Override
	protected void onCreateCompleted(Bundle savedInstanceState) {
        // The presenter receives the fragment as its view, and setPresenter closes the loop so the
        // fragment can call back into it.
        presenter = new RegisterDetailPresenter(fragment);
        fragment.setPresenter(presenter);
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.destroy();
    }

	@Override
	protected int getLayoutResource() {
        return 0;
	}
}
