/*
 * Lets a user log in with a join code and a nickname. The button click checks both fields and
 * passes them to a LoginPresenter, which replies through the LoginContract.View callbacks. This
 * screen handles only some of them: failure toasts, entering a room, showing a lesson picker,
 * entering an interactive room by code or room id, and opening a countdown; the rest are left
 * empty. The presenter is created in onCreate and destroyed in onDestroy.
 */
package com.ixtavan.live.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.ixtavan.live.R;
import com.ixtavan.live.data.model.JoinCodeLoginModel;
import com.ixtavan.live.data.model.PartnerModel;
import com.ixtavan.live.logic.login.LoginContract;
import com.ixtavan.live.logic.login.LoginPresenter;
import com.ixtavan.live.utils.EnterRoomUtil;
import com.ixtavan.live.utils.LaunchCompat;
import com.ixtavan.live.widget.LessonSelectDialog;
import com.baijiayun.groupclassui.InteractiveClassUI;
import com.baijiayun.livecore.utils.ToastCompat;

import java.util.ArrayList;
import java.util.List;

public class SimpleLoginActivity extends AppCompatActivity implements LoginContract.View {

    EditText mActivityLoginInviteCode;
    EditText mActivityLoginNickName;
    LinearLayout mInputLayout1;
    ViewGroup mInputLayout2;
    TextView mCodeLoginReturn;
    Button mActivityLoginBtn;

    private LoginContract.Presenter presenter;
    private InteractiveClassUI.InteractiveClassEnterRoomListener enterRoomListener;

    public static void launch(Context context) {
        LaunchCompat.startActivity(context, SimpleLoginActivity.class);
    }

    @Override
    public void setPresenter(LoginContract.Presenter p) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_login);
        // Fills the bound fields, which onClick and interactiveClassListBackClick read.
        ButterKnife.bind(this);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("参加码登录");
        actionBar.setDisplayHomeAsUpEnabled(true);
        presenter = new LoginPresenter(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate closes the screen instead of going to a parent
        // activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void showToastMessage(String message) {
        ToastCompat.showToast(this, message, Toast.LENGTH_SHORT);
    }

    /**
     * Called by the login button's click listener; the code is checked before the name, so when
     * both are empty only the invite-code hint appears.
     */
    public void onClick(View view) {
        String code = mActivityLoginInviteCode.getText().toString();
        String name = mActivityLoginNickName.getText().toString();
        if (TextUtils.isEmpty(code)) {
            showToastMessage(getString(R.string.invite_code_hint));
            return;
        }
        if (TextUtils.isEmpty(name)) {
            showToastMessage(getString(R.string.nickname_hint));
            return;
        }

        // The join-code login type is passed with an empty string as its third argument, followed
        // by the code and the nickname as typed, without trimming.
        presenter.getAuthTokenAndLogin(this, LoginContract.JOIN_CODE_LOGIN, "", code, name);
    }

    @Override
    public void showPartnerList(List<PartnerModel> list, boolean isFirstLogin) {

    }

    @Override
    public void showFailed(String toastStr) {
        showToastMessage(toastStr);
    }

    @Override
    public void showSuccess() {

    }

    @Override
    public void showSuccess(String toastStr) {

    }

    @Override
    public void showCompanyUserLoginSuccess() {

    }

    @Override
    public void showCountDown(int second) {
    }

    @Override
    public void showEnterRoomDlg(ArrayList<String> list, final int errorCode, final String msg) {
    }

    @Override
    public void navigateToRoom(JoinCodeLoginModel joinCodeLoginModel) {
        EnterRoomUtil.enterRoom(this, joinCodeLoginModel.room);
    }

    @Override
    public void navigateToDetail() {

    }

    @Override
    public void navigateToCourseListActivity() {

    }

    @Override
    public void onJoinCodeLoginResult(JoinCodeLoginModel joinCodeLoginModel) {
        // The login result can arrive after the activity is gone, and then no dialog is shown.
        if (isDestroyed()) {
            return;
        }

        // The lesson list is passed as a raw ArrayList to the dialog, which is shown through this
        // activity's fragment manager.
        LessonSelectDialog.getInstance((ArrayList) joinCodeLoginModel.lessonList).showDialogFragment(getSupportFragmentManager());
    }

    @Override
    public void navigateToInteractiveRoom(JoinCodeLoginModel.Params params, String enter_type) {
        // Created on first use and then reused; it forwards each room-entry error to showFailed as
        // a toast.
        if (enterRoomListener == null) {
            enterRoomListener = errorMsg -> showFailed(errorMsg);
        }
        // Only the exact string "code" picks code entry; any other value, including null, enters
        // by room id, and calling equals on the literal keeps a null enter_type from throwing.
        if ("code".equals(enter_type)) {
            // 判断登录方式：code or roomId
            EnterRoomUtil.enterInteractiveRoomWithCode(this, params, enterRoomListener);
        } else {
            EnterRoomUtil.enterInteractiveRoomWithRoomId(this, params, enterRoomListener);
        }
    }

    @Override
    public void navigateToCountDown(String code, String nickName) {
        CountDownActivity.launch(this, code, nickName);
    }

    @Override
    public void navigateToQuestionDialog(JoinCodeLoginModel joinCodeLoginModel, long time) {
    }

    @Override
    public void showUploadMediaLogProgress(String msg) {
    }

    @Override
    public void showUploadMediaLogFailed(String errorMsg) {
    }

    @Override
    public void showUploadMediaLogSucceed() {
    }

    /**
     * Restores both input rows and the login button and hides the back link.
     */
    public void interactiveClassListBackClick(View v) {
        mInputLayout1.setVisibility(View.VISIBLE);
        mInputLayout2.setVisibility(View.VISIBLE);
        mCodeLoginReturn.setVisibility(View.GONE);
        mActivityLoginBtn.setVisibility(View.VISIBLE);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the presenter created in onCreate.
        presenter.destroy();
    }

}
