/*
 * Collects the company details of sign-up and hands them on to the account step. The address field
 * is filled through a chain of pick-list dialogs: a tap asks the presenter for the area tree, its
 * success callback opens the top level, and each pick of an area that has sub areas opens the next
 * level. Next checks all four fields, stores them in a fresh SignUpModel on the hosting
 * SignUpActivity, then pushes the account fragment with this fragment's presenter, so setPresenter
 * must run before any button is used.
 */
package com.ixtavan.live.fragment;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ixtavan.live.R;
import com.ixtavan.live.activity.SignUpActivity;
import com.ixtavan.live.data.model.AreaListModel;
import com.ixtavan.live.data.model.AreaModel;
import com.ixtavan.live.data.model.SignUpModel;
import com.ixtavan.live.logic.register.RegisterContract;
import com.baijiahulian.android.base.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Company step of sign-up: company name, address (picked from the server's areas), contact and
 * detailed address. Next puts them in a new SignUpModel on SignUpActivity and adds the account
 * step with the same presenter.
 */
public class SignUpCompanyInfoFragment extends BaseFragment implements RegisterContract.View3 {

    /**
     * Each text field is paired with the TextInputLayout that shows the empty-field error
     * checkEmpty sets or clears.
     */
    TextInputLayout companyNameTil;
    EditText companyNameEt;
    TextInputLayout companyAddressTil;
    EditText companyAddressEt;
    TextInputLayout contactUsernameTil;
    EditText contactUsernameEt;
    TextInputLayout companyDetailAddressTil;
    EditText companyDetailAddressEt;
    Button nextBtn;

    private RegisterContract.Presenter presenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_register_company_info, container, false);
        ButterKnife.bind(this, view);
        view.setOnTouchListener(this);
        return view;
    }

    /**
     * The picker opens only when the presenter answers through getAreaInfoSuccess; this tap just
     * starts the request.
     */
    public void onAddressSelectorClicked() {
        presenter.getAreaInfo();
    }

    @Override
    public void getAreaInfoSuccess(AreaListModel areaListModel) {
        // The empty prefix marks the top level, so a top-level area with no sub areas is written
        // without any leading text.
        showAreaPicker(areaListModel.areaModelMap, "");
    }

    /**
     * One list per level; an area without sub areas ends the choice, named with its parents.
     */
    private void showAreaPicker(LinkedHashMap<String, AreaModel> areaMap, final String parentName) {
        // Names and areas are built in the same LinkedHashMap order, so the position the dialog
        // reports indexes straight back to its AreaModel.
        final List<AreaModel> areas = new ArrayList<>(areaMap.values());
        List<String> names = new ArrayList<>();
        for (AreaModel area : areas) {
            names.add(area.name);
        }
        new MaterialDialog.Builder(getContext())
                .title(R.string.error_select_company_address)
                .items(names)
                .itemsCallback((dialog, itemView, position, text) -> {
                    AreaModel area = areas.get(position);
                    if (area.subAreaMap != null && !area.subAreaMap.isEmpty()) {
                        // The prefix grows by one name and a space per level, e.g. picking A, then
                        // B, then the leaf C sets the field to "A B C".
                        showAreaPicker(area.subAreaMap, parentName + area.name + " ");
                    } else {
                        companyAddressEt.setText(parentName + area.name);
                    }
                })
                .show();
    }

    public void onNextBtnClicked() {
        // Every field is checked, so all empty-field errors show at once.
        boolean mayError = checkEmpty(companyNameTil, companyNameEt, R.string.hint_error_company);
        mayError |= checkEmpty(companyAddressTil, companyAddressEt, R.string.error_select_company_address);
        mayError |= checkEmpty(contactUsernameTil, contactUsernameEt, R.string.error_input_contact_name);
        mayError |= checkEmpty(companyDetailAddressTil, companyDetailAddressEt, R.string.error_input_detail_address);
        if (mayError) {
            return;
        }
        SignUpModel signUpModel = new SignUpModel();
        signUpModel.companyName = companyNameEt.getText().toString();
        signUpModel.companyAddress = companyAddressEt.getText().toString();
        signUpModel.contactName = contactUsernameEt.getText().toString();
        signUpModel.companyDetailAddress = companyDetailAddressEt.getText().toString();
        // The host must be SignUpActivity: the cast would fail otherwise, and the model and
        // container id both come from it.
        SignUpActivity activity = (SignUpActivity) getActivity();
        // The account step reads the model when it is attached.
        activity.setSignUpModel(signUpModel);
        SignUpAccountInfoFragment fragment = new SignUpAccountInfoFragment();
        // The next step gets this same presenter instance rather than a new one.
        fragment.setPresenter(presenter);
        activity.addFragment(activity.getContainerFrameLayoutId(), fragment, true);
    }

    /**
     * Returns true and shows errorRes when the field is empty; otherwise it clears any earlier
     * error, so a corrected field loses its message on the next press. A field of only spaces is
     * not empty here and passes.
     */
    private boolean checkEmpty(TextInputLayout til, EditText et, int errorRes) {
        if (TextUtils.isEmpty(et.getText().toString())) {
            til.setError(getString(errorRes));
            return true;
        }
        til.setError(null);
        return false;
    }

    @Override
    public void setPresenter(RegisterContract.Presenter presenter) {
        this.presenter = presenter;
    }
}
