/*
 * Shows a fixed-size, centered dialog that takes an invite code and a nickname and hands them to a
 * LoginPresenter, which answers through the LoginContract.View callbacks below. A failure message
 * becomes a toast. The navigation callbacks open a room, a countdown screen or a lesson picker,
 * and each then dismisses this dialog. Many callbacks are left empty, so those presenter outcomes
 * change nothing on screen. The presenter is created in onCreateView and released in onDestroy.
 */
package com.ixtavan.live.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixtavan.live.R;
import com.ixtavan.live.activity.CountDownActivity;
import com.ixtavan.live.data.model.JoinCodeLoginModel;
import com.ixtavan.live.data.model.PartnerModel;
import com.ixtavan.live.logic.login.LoginContract;
import com.ixtavan.live.logic.login.LoginPresenter;
import com.ixtavan.live.utils.EnterRoomUtil;
import com.ixtavan.live.widget.BaseDialogFragment;
import com.ixtavan.live.widget.LessonSelectDialog;
import com.baijiayun.groupclassui.InteractiveClassUI;
import com.baijiayun.live.ui.utils.Precondition;
import com.baijiayun.livecore.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class SimpleEnterRoomDialogFragment extends BaseDialogFragment implements LoginContract.View {
    /**
     * Created on the first interactive-room navigation and reused after that; it turns any
     * enter-room error string into a toast through showFailed.
     */
    private  InteractiveClassUI.InteractiveClassEnterRoomListener enterRoomListener;

    // Bound in SimpleEnterRoomDialogFragment_ViewBinding
    EditText mActivityLoginInviteCode;
    EditText mActivityLoginNickName;
    LinearLayout mInputLayout1;
    ViewGroup mInputLayout2;
    TextView mCodeLoginReturn;
    Button mActivityLoginBtn;

    /**
     * Built in onCreateView with this fragment as its view, so the presenter's callbacks arrive on
     * this instance.
     */
    private LoginPresenter presenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mRoot = inflater.inflate(R.layout.activity_simple_login, container, false);
        ButterKnife.bind(this, mRoot);
        presenter = new LoginPresenter(this);
        return mRoot;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        Precondition.checkNotNull(window);
        // getResources() and the dp conversions below need an attached fragment, so styling is
        // skipped once the context is gone.
        if (getContext() == null) {
            return;
        }

        window.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.white)));

        WindowManager.LayoutParams l = window.getAttributes();
        l.dimAmount = 0.5f;
        l.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        // Sizes are given in dp and converted to pixels for the current screen, so the dialog
        // keeps the same physical size across densities; a dimAmount of 0.5 darkens the content
        // behind it by half.
        l.width = DisplayUtils.dip2px(getContext(), 456);
        l.height = DisplayUtils.dip2px(getContext(), 284);
        l.gravity = Gravity.CENTER;
        window.setAttributes(l);
    }


    public void onClick(View v) {
        String inviteCode = mActivityLoginInviteCode.getText().toString();
        String nickname = mActivityLoginNickName.getText().toString();

        // The invite code is checked before the nickname, so with both fields empty only the
        // invite-code hint appears; a field holding only spaces is not empty and passes.
        if (TextUtils.isEmpty(inviteCode)) {
            showToastMessage(getString(R.string.invite_code_hint));
            return;
        }
        if (TextUtils.isEmpty(nickname)) {
            showToastMessage(getString(R.string.nickname_hint));
            return;
        }

        // The 0 and the empty string are passed as they are; the outcome comes back through the
        // View callbacks below, not as a return value.
        presenter.getAuthTokenAndLogin(getContext(), 0, "", inviteCode, nickname);
    }

    public void onCancel(View v) {
        dismissAllowingStateLoss();
    }

    @Override
    public void setPresenter(LoginContract.Presenter presenter) {

    }

    @Override
    public void showSuccess() {

    }

    @Override
    public void showSuccess(String message) {

    }

    @Override
    public void showFailed(String message) {
        showToastMessage(message);
    }

    @Override
    public void showCountDown(int second) {

    }

    @Override
    public void navigateToRoom(JoinCodeLoginModel model) {
        EnterRoomUtil.enterRoom(getContext(), model.room);
        // dismissAllowingStateLoss lets the dialog close without throwing even if the host has
        // already saved its state, for example after the room launch has paused it.
        dismissAllowingStateLoss();
    }

    @Override
    public void navigateToDetail() {

    }

    @Override
    public void navigateToCountDown(String code, String nickName) {
        CountDownActivity.launch(getContext(), code, nickName);
        dismissAllowingStateLoss();
    }

    @Override
    public void navigateToCourseListActivity() {

    }

    @Override
    public void navigateToInteractiveRoom(JoinCodeLoginModel.Params params, String loginType) {
        if(enterRoomListener == null){
            enterRoomListener = (errString)->{
                showFailed(errString);
            };
        }
        // Only the exact string "code" picks entry by code; any other value, null included, falls
        // through to entry by room id.
        if("code".equals(loginType)){
            EnterRoomUtil.enterInteractiveRoomWithCode(getContext(), params, enterRoomListener);
        } else {
            EnterRoomUtil.enterInteractiveRoomWithRoomId(getContext(), params, enterRoomListener);
        }
        dismissAllowingStateLoss();
    }

    @Override
    public void navigateToQuestionDialog(JoinCodeLoginModel model, long ts) {

    }

    @Override
    public void showEnterRoomDlg(ArrayList<String> list, int code, String message) {

    }

    @Override
    public void showCompanyUserLoginSuccess() {

    }

    @Override
    public void showPartnerList(List<PartnerModel> partnerModelList, boolean is_partner_login) {

    }

    @Override
    public void onJoinCodeLoginResult(JoinCodeLoginModel model) {
        // If the host activity is null or destroyed, nothing happens and this dialog stays open.
        // Otherwise the lesson list goes to a LessonSelectDialog on the activity's fragment
        // manager, and then this dialog closes.
        if (getActivity() != null && !getActivity().isDestroyed()) {
            ArrayList lessonList = (ArrayList) model.lessonList;
            LessonSelectDialog instance = LessonSelectDialog.getInstance(lessonList);
            instance.showDialogFragment(getActivity().getSupportFragmentManager());
            dismissAllowingStateLoss();
        }
    }

    //上传log日志，该界面中不需要
    @Override
    public void showUploadMediaLogProgress(String message) {

    }

    @Override
    public void showUploadMediaLogSucceed() {

    }

    @Override
    public void showUploadMediaLogFailed(String message) {

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Tears down the presenter created in onCreateView once the fragment itself is finished.
        presenter.destroy();
    }
}
