/*
 * Fills the field with the current user's contact on create. On confirm it sends the trimmed name
 * to the server through WebServer.modifyName. On success it writes the name into the cached User
 * and stores that user again through loginWithUserInfo before closing. On failure it shows the
 * server's message and stays open.
 */
package com.ixtavan.live.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.ixtavan.live.R;
import com.ixtavan.live.data.User;
import com.ixtavan.live.data.model.EmptyModel;
import com.ixtavan.live.network.WebServer;
import com.baijiahulian.android.base.exceptions.NetworkException;
import com.baijiahulian.android.base.network.NetworkManager;
import com.baijiahulian.android.base.user.UserAccount;
import com.baijiahulian.android.base.utils.TipUtil;

/**
 * Edits the contact name. A saved name is kept on the current user and the screen closes with
 * RESULT_OK.
 */
public class EditNameActivity extends LiveBaseNavActivity {

    EditText etName;
    ImageView ivDelete;
    Button btnConfirm;

    public void onClickDelete() {
        etName.setText("");
    }

    public void onClickConfirm() {
        // Trimmed so a name of only spaces counts as empty: "  " shows the edit_name_empty tip and
        // no request is sent.
        final String name = etName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            TipUtil.showError(getString(R.string.edit_name_empty));
            return;
        }
        WebServer.getInstance().modifyName(this, name, new NetworkManager.NetworkListener<EmptyModel>() {
            @Override
            public void onSuccess(EmptyModel model, long ts) {
                // Changes the cached user object and passes it back to loginWithUserInfo, so the
                // new name is kept on the account, not just shown here.
                User user = (User) UserAccount.getInstance().getCurrentUser();
                user.contact = name;
                UserAccount.getInstance().loginWithUserInfo(user);
                // Set only on this path; leaving by back or after a failure keeps the default
                // RESULT_CANCELED.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(NetworkException e) {
                TipUtil.showError(e.getMessage());
            }
        });
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_edit_name;
    }

    @Override
    protected void onCreateCompleted(Bundle savedInstanceState) {
        // Binds the view fields before the next line reads etName.
        ButterKnife.bind(this);
        // The saved contact may be null, which setText shows as an empty field.
        etName.setText(((User) UserAccount.getInstance().getCurrentUser()).contact);
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        getToolbar().setTitle(R.string.edit_name);
    }

    @Override
    protected Fragment getPopFragment() {
        return null;
    }
}
