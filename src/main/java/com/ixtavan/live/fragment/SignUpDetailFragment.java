/*
 * Third sign-up screen, which collects email, address, company, contact, product and website.
 * onCreateView inflates the layout and binds the fields. The ok button calls onCompleteClick,
 * which passes the raw text to the presenter. The presenter answers through the show... callbacks,
 * which mark single fields invalid or valid, report a failure, or open a success dialog. Leaving
 * that dialog in any way launches MainActivity and finishes the host activity.
 */
package com.ixtavan.live.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ixtavan.live.R;
import com.ixtavan.live.activity.MainActivity;
import com.ixtavan.live.logic.register.RegisterContract;
import com.baijiahulian.android.base.fragment.BaseFragment;
import com.baijiahulian.android.base.utils.TipUtil;

/**
 * 注册补充资料(第三步)
 */

public class SignUpDetailFragment extends BaseFragment implements RegisterContract.DetailView {

    /**
     * Filled by the view binding during ButterKnife.bind in onCreateView, and null before that
     * and again after onDestroyView.
     */
    TextInputLayout tilEmail;

    TextInputLayout tilAddress;

    TextInputLayout tilCompany;

    TextInputLayout tilContact;

    EditText etContact;

    EditText etCompany;

    EditText etAddress;

    EditText etEmail;

    EditText etProduct;

    EditText etWebsite;

    /**
     * Supplied through setPresenter. onCompleteClick uses it without a null check, so setPresenter
     * must be called before the ok button can be tapped.
     */
    private RegisterContract.DetailPresenter presenter;

    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView. onDestroyView
     * therefore assumes that onCreateView has run.
     */
    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to container
        // itself.
        View view = inflater.inflate(R.layout.fragment_register_3, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbind sets the bound fields to null, so the show...Valid and show...Invalid methods
        // must not be called after this point.
        unbinder.unbind();
    }

    /**
     * Click target of the ok button. It does no checking itself and sends the six texts in the
     * order email, address, company, contact, product, website. Product and website have no
     * matching valid or invalid callback.
     */
    public void onCompleteClick() {
        presenter.sendDetailInfo(etEmail.getText().toString(),
                etAddress.getText().toString(),
                etCompany.getText().toString(),
                etContact.getText().toString(),
                etProduct.getText().toString(),
                etWebsite.getText().toString());
    }

    @Override
    public void showSendDetailSuccess(String message, final String url) {
        new MaterialDialog.Builder(getContext())
                .title(R.string.register_success)
                .content(message)
                .negativeText(getString(R.string.open_consulting))
                .positiveText(R.string.confirm)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // A null or empty url skips the browser intent but still dismisses, so the
                        // flow continues to MainActivity either way.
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
                        // Finishing the host activity after the launch takes the sign-up screens
                        // off the back stack.
                        MainActivity.launch(getContext());
                        getActivity().finish();
                    }
                })
                .build().show();
    }

    @Override
    public void showSendDetailFail(String errorMessage) {
        TipUtil.showError(errorMessage);
    }

    @Override
    public void showEmailInvalid() {
        // Error mode is switched on before the text is set, so the message has room to show. The
        // matching show...Valid method switches it off again, which hides the message.
        tilEmail.setErrorEnabled(true);
        tilEmail.setError(getString(R.string.hint_error_email));
    }

    @Override
    public void showAddressInvalid() {
        tilAddress.setErrorEnabled(true);
        tilAddress.setError(getString(R.string.hint_error_address));
    }

    @Override
    public void showCompanyNameInvalid() {
        tilCompany.setErrorEnabled(true);
        tilCompany.setError(getString(R.string.hint_error_company));
    }

    @Override
    public void showContactInvalid() {
        tilContact.setErrorEnabled(true);
        tilContact.setError(getString(R.string.hint_error_contact));
    }

    @Override
    public void showEmailValid() {
        tilEmail.setErrorEnabled(false);
    }

    @Override
    public void showAddressValid() {
        tilAddress.setErrorEnabled(false);
    }

    @Override
    public void showCompanyNameValid() {
        tilCompany.setErrorEnabled(false);
    }

    @Override
    public void showContactValid() {
        tilContact.setErrorEnabled(false);
    }

    @Override
    public void setPresenter(RegisterContract.DetailPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
