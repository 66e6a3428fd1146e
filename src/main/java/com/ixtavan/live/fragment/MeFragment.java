/*
 * Shows a user's name, icon label and role, and asks for confirmation before logging out through a
 * HomePresenter. Each setter stores its value in a field and writes it straight to the matching
 * TextView once that view is bound. onCreateView binds the views and copies in any non-null stored
 * value, so values set before the view existed still appear. Logout only happens after
 * setPresenter has supplied a presenter.
 */
package com.ixtavan.live.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixtavan.live.R;
import com.ixtavan.live.logic.home.HomePresenter;

public class MeFragment extends Fragment {

	private String mRole;
	private String mName;
	private String mIconName;

	private HomePresenter mPresenter;

	TextView mUserName;
	TextView mIconNameTv;
	TextView mRoleTv;
	TextView mLogout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.me_layout, null);
		// Fills the four TextViews through MeFragment_ViewBinding; this has to run before the text
		// assignments below, which would otherwise touch unset fields.
		ButterKnife.bind(this, rootView);

		if (mName != null) {
			mUserName.setText(mName);
		}

		if (mRole != null) {
			mRoleTv.setText(mRole);
		}

		if (mIconName != null) {
			mIconNameTv.setText(mIconName);
		}

		// The presenter is looked up on each tap, so one set after the view was created is used too.
		// Without a presenter the tap does nothing.
		mLogout.setOnClickListener(v -> {
			if (mPresenter != null) {
				new AlertDialog.Builder(getContext())
						.setMessage(R.string.logout_confirm)
						.setPositiveButton(R.string.ycuwq_datepicker_decide, (dialog, which) -> {
							dialog.dismiss();
							// The dialog is dismissed before the presenter's logout runs, so
							// logout starts after the dialog is closed.
							mPresenter.logout();
						})
						.setNegativeButton(R.string.ycuwq_datepicker_cancel, (dialog, which) -> dialog.dismiss())
						.create().show();
			}
		});

		return rootView;
	}

	public void setPresenter(HomePresenter presenter) {
		this.mPresenter = presenter;
	}

	public void setUserName(String name) {
		this.mName = name;
		// Before onCreateView binds the views this field is still null, so only mName is kept;
		// onCreateView applies it later.
		if (this.mUserName != null) {
			this.mUserName.setText(name);
		}
	}

	public void setUserIcon(String name) {
		this.mIconName = name;
		// Same pattern as setUserName: the stored icon name is used if the view is created later.
		if (this.mIconNameTv != null) {
			this.mIconNameTv.setText(name);
		}
	}

	public void setRole(String role) {
		this.mRole = role;
		if (this.mRoleTv != null) {
			this.mRoleTv.setText(role);
		}
	}
}
