/*
 * Runs the login screen: it restores cached inputs, skips ahead when a saved session exists,
 * checks for app upgrades and handles the login and room-entry results that LoginPresenter reports
 * back. The login button reads two shared text fields whose meaning depends on loginType: join
 * code with nickname, phone with SMS code, or user name with password. It caches what was typed
 * and hands the work to the presenter. The presenter then calls the view methods here, which open
 * other activities, switch the form to a lesson or partner list, or show dialogs. CacheManager
 * keys written here, such as the login type, partner list and partner position, are read back on a
 * later launch by onCreate and autoLogin.
 */
package com.ixtavan.live.activity;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ixtavan.live.AppConstants;
import com.ixtavan.live.R;
import com.ixtavan.live.adapter.LoginLessonListAdapter;
import com.ixtavan.live.adapter.LoginPartnerListAdapter;
import com.ixtavan.live.data.model.JoinCodeLoginModel;
import com.ixtavan.live.data.model.PartnerModel;
import com.ixtavan.live.fragment.WebViewDialogFragment;
import com.ixtavan.live.logic.login.LoginContract;
import com.ixtavan.live.logic.login.LoginPresenter;
import com.ixtavan.live.network.WebServer;
import com.ixtavan.live.upgrade.AppUpdateModel;
import com.ixtavan.live.upgrade.UpgradeManager;
import com.ixtavan.live.upgrade.UpgradeService;
import com.ixtavan.live.utils.DeployUtil;
import com.ixtavan.live.utils.EnterRoomUtil;
import com.ixtavan.live.utils.KeyboardWatcher;
import com.ixtavan.live.utils.LaunchCompat;
import com.ixtavan.live.utils.LocalCache;
import com.ixtavan.live.widget.bottomdialog.BottomMenuFragment;
import com.ixtavan.live.widget.bottomdialog.MenuItem;
import com.baijiahulian.android.base.cache.CacheManager;
import com.baijiahulian.android.base.network.NetworkManager;
import com.baijiahulian.android.base.user.UserAccount;
import com.baijiahulian.android.base.utils.Screenutil;
import com.baijiahulian.android.base.utils.TipUtil;
import com.baijiahulian.common.networkv2.HttpException;
import com.baijiayun.BJYPlayerSDK;
import com.baijiayun.groupclassui.InteractiveClassUI;
import com.baijiayun.livecore.LiveSDK;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class LoginActivity extends ScreenBaseActivity implements LoginContract.View, KeyboardWatcher.SoftKeyboardStateListener {
    /**
     * Becomes true only when WRITE_EXTERNAL_STORAGE is already granted in requestPermission or
     * granted later in onRequestPermissionsResult; onCreate skips straight past login only when it
     * is true.
     */
    private boolean permissionWrite = false;
    /**
     * 强制升级时注册的下载进度广播
     */
    private LoginUpgradeReceiver upgradeReceiver;
    /**
     * The non-cancelable download dialog and its three child views are created together in
     * showForceUpgradeDlg and updated by LoginUpgradeReceiver; they stay null until a forced
     * upgrade is accepted.
     */
    private MaterialDialog forceUpgradeDlg;
    private ProgressBar pbUpgrade;
    private TextView tvUpgradeStatus;
    private TextView tvUpgradeProgress;

    /**
     * Created in onCreate before initData, setUpClipboard or handleUrlEvoke run, since those paths
     * call into it; destroyed in onDestroy.
     */
    private LoginContract.Presenter mPresenter;

    Button mActivityLoginBtn;
    TextView mActivityLoginForgetPwdTv;
    TextView mActivityLoginSignUpTv;
    /**
     * Shared first input field: join code, phone number or user name, depending on loginType.
     */
    EditText mActivityLoginInviteCode;
    /**
     * Shared second input field: nickname, SMS code or password, depending on loginType.
     */
    EditText mActivityLoginNickName;
    ImageView mActivityLoginUserIv;
    ImageView mActivityLoginPwdIv;
    View vTp;
    TextView tvLoginCode;
    TextView tvLoginMobile;
    @Deprecated
    TextView tvLoginUser;
    @Deprecated
    TextView tvLoginCompany;
    LinearLayout llCompanyContainer;
    TextView supportNumTv;
    RecyclerView mLessonList;
    ProgressBar progressBar;
    TextView sendSmsTv;
    TextView versionCode;
    RelativeLayout mLoginDisplay;
    LinearLayout llLoginTypes;

    private RecyclerView.Adapter mAdaptor;
    LinearLayout mLessonListLayout;
    LinearLayout mInputLayout1;
    ViewGroup mInputLayout2;

    private int loginType = LoginContract.JOIN_CODE_LOGIN; /*0邀请码登录 1用户名登录 2企业登录 3 手机号登录*/

    TextView mCodeLoginReturn;
    /**
     * Last join code and nickname, loaded by initData and updated on each join-code login, so
     * switchToLoginCode can refill the fields after another tab has overwritten them.
     */
    private String mCacheCode;
    private String mCacheName;
    private ClipboardManager cb = null;

    private TextView tvCourseName = null;
    private EditText etNickname;
    private TextView tvWarning = null;
    private TextView tvTime;
    /**
     * Time of the last login request that passed validation, used to ignore login taps closer than
     * 1000 ms apart.
     */
    private long lastClickLoginTime = 0;

    /**
     * CacheManager keys for the cached nickname, join code and phone number; they are also the
     * extra names read from a URL-launch intent in handleUrlEvoke.
     */
    public static final String USER_NAME = "user_name";
    public static final String JOIN_CODE = "join_code";
    public static final String PHONE_NUM = "phone_num";

    public static final String COMPANY_CODE = "company_code";
    public static final String COMPANY_PHONE_NUM = "company_phone_num";


    @Deprecated
    private String mCachePhoneNumber;
    /**
     * Phone number used by the mobile tab; loaded from PHONE_NUM and refreshed on each mobile
     * login.
     */
    private String cachePhoneNumber;
    @Deprecated
    private String mCacheCompanyCode;
    @Deprecated
    private String mCacheCompanyPhone;

    private KeyboardWatcher keyboardWatcher;
    /**
     * Set from the launch intent in handleUrlEvoke; when true the list view hides its return
     * button, and the keyboard watcher and last-tab restore in onCreate are skipped.
     */
    private boolean isEvokeByUrl = false;
    private List<PartnerModel> partnerModelList;
    /**
     * Index into partnerModelList of the chosen partner; persisted as a string under
     * SELECTED_PARTNER_POSITION and restored in autoLogin, defaulting to 0.
     */
    private int selectPartnerPosition = 0;

    /**
     * Created lazily on the first interactive-room entry and reused afterwards; it reports entry
     * failures through showFailed.
     */
    private InteractiveClassUI.InteractiveClassEnterRoomListener enterRoomListener;

    /**
     * Request code 1 here must match the case handled in onRequestPermissionsResult. The grant
     * arrives asynchronously, so permissionWrite stays false for the rest of onCreate when the
     * permission is only requested here.
     */
    private void requestPermission(){
        int permissionCheck =  ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,new String[]{WRITE_EXTERNAL_STORAGE},1);
        } else {
            permissionWrite = true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                // An empty grantResults array, for example when the request is interrupted, is
                // treated as a denial and shows the refusal toast.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    permissionWrite = true;
                } else {
                    showToast("权限被拒绝了");
                }
                break;
        }
    }

    public static void launch(Context context) {
        LaunchCompat.startActivity(context, LoginActivity.class);
    }

    /**
     * Puts the conflict flag and reason into the intent; onNewIntent reads them back and shows the
     * reason in a dialog.
     */
    public static void launchWithDialog(Context context, String reason) {
        Intent intent = LaunchCompat.buildIntent(context, LoginActivity.class);
        intent.putExtra("showConflictDialog", true);
        intent.putExtra("conflictReason", reason);
        context.startActivity(intent);
    }

    @Override
    public void showSuccess() {
        HomeActivity.launch(this);
        finish();
    }

    @Override
    public void showCompanyUserLoginSuccess() {
        MainActivity.launch(this);
        finish();
    }

    @Override
    public void showFailed(String msg) {
        TipUtil.showError(msg);
    }

    @Override
    public void navigateToDetail() {
        SignUpDetailActivity.launch(this);
    }

    @Override
    public void navigateToRoom(JoinCodeLoginModel model) {
        EnterRoomUtil.enterRoom(this, model.room);
    }

    /**
     * A type of exactly "code" enters by join code; any other value, including null, enters by
     * room id.
     */
    @Override
    public void navigateToInteractiveRoom(JoinCodeLoginModel.Params params, String type) {
        if (enterRoomListener == null) {
            enterRoomListener = msg -> showFailed(msg);
        }
        if ("code".equals(type)) {
            EnterRoomUtil.enterInteractiveRoomWithCode(this, params, enterRoomListener);
        } else {
            EnterRoomUtil.enterInteractiveRoomWithRoomId(this, params, enterRoomListener);
        }
    }

    @Override
    public void navigateToCountDown(String code, String nickName) {
        CountDownActivity.launch(this, code, nickName);
    }


    /**
     * The list is expected to hold exactly three entries in this order: room id, course name and
     * time. Any other size, or null, shows only msg in red with a confirm button. The list is
     * emptied in both branches once it has been read.
     */
    @Override
    public void showEnterRoomDlg(ArrayList<String> list, int errorCode, String msg) {
        if (list == null || list.size() != 3) {
            if (list != null && list.size() > 0) {
                list.clear();
            }
            new MaterialDialog.Builder(this)
                    .content(msg)
                    .contentColor(getResources().getColor(R.color.red_logout))
                    .positiveText(R.string.confirm)
                    .show();

            return;
        } else {
            String roomId = list.get(0);
            String courseName = list.get(1);
            String time = list.get(2);
            list.clear();

            // The positive action logs in again with the room id from list(0) rather than a typed
            // join code.
            final MaterialDialog dialog = new MaterialDialog.Builder(this)
                    .customView(R.layout.dlg_enter_room_popup, true)
                    .positiveText(R.string.dlg_enter_room_enter)
                    .negativeText(R.string.dlg_enter_room_cancel)
                    .onPositive((dialog1, which) -> {
                        String nickname = etNickname.getText().toString();
                        // Sends the join-code login type with the room id and the nickname typed
                        // in this dialog.
                        mPresenter.login(LoginContract.JOIN_CODE_LOGIN, null, roomId, nickname);
                    }).build();
            tvCourseName = (TextView) dialog.getCustomView().findViewById(R.id.dlg_enter_room_tv_course_name);
            tvTime = (TextView) dialog.getCustomView().findViewById(R.id.dlg_enter_room_tv_time);
            etNickname = (EditText) dialog.getCustomView().findViewById(R.id.dlg_enter_room_et_nickname);
            tvWarning = (TextView) dialog.getCustomView().findViewById(R.id.dlg_enter_room_tv_warning);
            tvCourseName.setText(courseName);
            tvTime.setText(time);
            // The confirm button starts disabled while the nickname field is empty, and the
            // watcher below keeps it in step as the user types.
            if (TextUtils.isEmpty(etNickname.getText().toString())) {
                dialog.getActionButton(DialogAction.POSITIVE).setEnabled(false);
            } else {
                dialog.getActionButton(DialogAction.POSITIVE).setEnabled(true);
            }

            etNickname.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (TextUtils.isEmpty(s.toString())) {
                        dialog.getActionButton(DialogAction.POSITIVE).setEnabled(false);
                    } else {
                        dialog.getActionButton(DialogAction.POSITIVE).setEnabled(true);
                    }
                }
            });

            // For error codes 10001 and 10003 the dialog becomes a notice: the nickname field is
            // hidden, msg is shown as a warning, the enter button is removed and the cancel button
            // is relabeled as confirm.
            if (errorCode == 10001 || errorCode == 10003) {
                etNickname.setVisibility(View.GONE);
                tvWarning.setVisibility(View.VISIBLE);
                tvWarning.setText(msg);
                dialog.getActionButton(DialogAction.POSITIVE).setVisibility(View.GONE);
                dialog.getActionButton(DialogAction.NEGATIVE).setText(getString(R.string.confirm));
            } else {
                etNickname.setVisibility(View.VISIBLE);
                tvWarning.setVisibility(View.GONE);
            }

            dialog.show();
        }
    }

    /**
     * A null result or a null type is reported as a failure. Otherwise the input form is hidden
     * and replaced by a LoginLessonListAdapter over result.lessonList;
     * interactiveClassListBackClick undoes this swap.
     */
    @Override
    public void onJoinCodeLoginResult(JoinCodeLoginModel result) {
        if (result == null || result.type == null) {
            showFailed("join code login failed: return null");
            return;
        }

        // Any exception while swapping views or building the adapter is only printed, so the
        // screen may remain partly switched.
        try {
            mLessonListLayout.setVisibility(View.VISIBLE);
            mInputLayout1.setVisibility(View.GONE);
            mInputLayout2.setVisibility(View.GONE);
            if (!isEvokeByUrl) {
                mCodeLoginReturn.setVisibility(View.VISIBLE);
            }
            llLoginTypes.setVisibility(View.INVISIBLE);
            mActivityLoginBtn.setVisibility(View.INVISIBLE);
            mAdaptor = new LoginLessonListAdapter(this, result.lessonList);
            mLessonList.setAdapter(mAdaptor);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void navigateToQuestionDialog(JoinCodeLoginModel result, long time) {
        // Opens result.room.questionUrl in a web dialog, and only a successful callback continues
        // into the room through the presenter with the same result and time.
        WebViewDialogFragment dialogFragment = WebViewDialogFragment.newInstance(result.room.questionUrl);
        dialogFragment.setOnSuccessListener(new WebViewDialogFragment.OnSuccessListener() {
            @Override
            public void onSuccess(boolean isSuccess) {
                if (isSuccess) {
                    mPresenter.enterRoom(result, time);
                }
            }

            @Override
            public void onProgress(int progress) {
                // The page-load bar is visible only for progress strictly between 0 and 100: 45
                // shows it, while 0 and 100 hide it.
                progressBar.setVisibility(progress > 0 && progress != 100 ? View.VISIBLE : View.GONE);
                progressBar.setProgress(progress);
            }
        });
        dialogFragment.show(getSupportFragmentManager(), WebViewDialogFragment.class.getSimpleName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // ButterKnife.bind must run before any view field is touched; initData and the mLessonList
        // setup below rely on it.
        ButterKnife.bind(this);

        //获取系统剪贴板
        cb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

        mPresenter = new LoginPresenter(this);
        mLessonList.setLayoutManager(new LinearLayoutManager(this));
        versionCode.setText(String.format(getString(R.string.current_version), UpgradeManager.getVersionName(this)));

        // initData fills the form from the cache before requestPermission, so the fields are
        // already filled when the flow below stops here or continues.
        initData();

        requestPermission();

        //如果已经登录，并且不是第一次登录，那么直接跳转
        if (UserAccount.getInstance().isLogin() && permissionWrite) {
            // The direct jump happens only when the register-detail flag is exactly "yes"; a
            // logged-in user without it falls through to the normal form, with no upgrade check
            // and no clipboard read.
            String enableRegister = CacheManager.getInstance().getString("APP_CACHE_IS_REGISTER_DETAIL_FILLED");
            if ("yes".equals(enableRegister)) {
                String loginType = CacheManager.getInstance().getString("APP_CACHE_LOGIN_TYPE");
                // A saved mobile login type goes to HomeActivity and any other saved type goes to
                // MainActivity, matching showSuccess and showCompanyUserLoginSuccess.
                if (String.valueOf(LoginContract.MOBILE_LOGIN).equals(loginType)) {
                    HomeActivity.launch(this);
                } else {
                    MainActivity.launch(this);
                }
                finish();
                return;
            }
        } else {  //否则启动检查更新功能
            //先判断下升级服务是否在运行
            if (!LaunchCompat.isSpecificServiceRunning(getApplicationContext(), UpgradeService.class.getName())) {
                checkUpgrade();
            }
            setUpClipboard();
        }

        // 长按Logo出现选择菜单
        View logo = findViewById(R.id.activity_login_login_logo);
        // The long-press menu is built from the items list; each item's text is matched against
        // fixed labels to choose the action. Returning false leaves the long click unconsumed.
        logo.setOnLongClickListener(v -> {
            List<String> items = new ArrayList<>();

            items.add("上传日志");

            new MaterialDialog.Builder(this)
                    .items(items)
                    .itemsCallback((dialog, itemView, position, text) -> {
                        dialog.dismiss();
                        if (text.equals("上传日志")) {
                            showUploadLogs();
                        } else if (text.equals("切换环境")) {
                            showSwitchEnv();
                        } else if (text.equals("切换模板")) {
                            showSwitchTemplate();
                        }
                    })
                    .build().show();
            return false;
        });

        vTp.setOnLongClickListener(this::onRoomTransportLongClick);

        handleUrlEvoke();

        // After a URL launch the login has already been started by handleUrlEvoke, so the tab
        // restore and the auto login are skipped.
        if(!isEvokeByUrl) {
            keyboardWatcher = new KeyboardWatcher(findViewById(android.R.id.content));
            keyboardWatcher.addSoftKeyboardStateListener(this);
            // An empty saved type, or any type other than mobile, opens the join-code tab. A saved
            // mobile type opens the mobile tab and then tries autoLogin with the stored account.
            String lastLoginType = CacheManager.getInstance().getString("APP_CACHE_LOGIN_TYPE");
            if (TextUtils.isEmpty(lastLoginType)) {
                tvLoginCode.performClick();
            } else {
                if(lastLoginType.equals(String.valueOf(LoginContract.MOBILE_LOGIN))) {
                    tvLoginMobile.performClick();
                    autoLogin();
                } else {
                    tvLoginCode.performClick();
                }
            }
        }
    }

    /**
     * Loads the three saved environment parts into the dialog. On confirm it stores them trimmed
     * and ends the process, so the new values are only picked up on the next start.
     */
    private boolean showPrivateEnvDialog(View view) {
        // 设置自定义环境
        View contentDlgView = View.inflate(this, R.layout.dlg_input, null);
        EditText etSuffix = (EditText) contentDlgView.findViewById(R.id.et_suffix);
        EditText etInfix = (EditText) contentDlgView.findViewById(R.id.et_infix);
        EditText etApiPrefix = (EditText) contentDlgView.findViewById(R.id.et_apiprefix);
        etSuffix.setText(CacheManager.getInstance().getString("SUFFIX"));
        etInfix.setText(CacheManager.getInstance().getString("INFIX"));
        etApiPrefix.setText(CacheManager.getInstance().getString("APIPREFIX"));
        new MaterialDialog.Builder(this).title("配置私有环境")
                .customView(contentDlgView, true)
                .positiveText("确定").negativeText("取消")
                .onPositive((materialDialog, dialogAction) -> {
                    CacheManager.getInstance().put("SUFFIX", etSuffix.getText().toString().trim());
                    CacheManager.getInstance().put("INFIX", etInfix.getText().toString().trim());
                    CacheManager.getInstance().put("APIPREFIX", etApiPrefix.getText().toString().trim());
                    finish();
                    System.exit(0);
                })
                .onNegative((materialDialog, dialogAction) -> { materialDialog.dismiss(); })
                .build().show();
        return false;
    }

    private boolean onRoomTransportLongClick(View view) {
        roomTp();
        return false;
    }

    /**
     * Proceeds only when the stored user has both a token and a mobile number. It then pushes the
     * user's custom domain into both SDKs, sets the global mobile and playback flags, and points
     * NetworkManager at the deploy endpoint. Finally it restores the partner list and selection
     * cached by showPartnerList and opens the course list.
     */
    private void autoLogin() {
        if (TextUtils.isEmpty(UserAccount.getInstance().getCurrentUser().getToken())
                || TextUtils.isEmpty(UserAccount.getInstance().getCurrentUser().getMobile())) {
            return;
        }

        BJYPlayerSDK.CUSTOM_DOMAIN = LiveSDK.customEnvironmentPrefix =
                UserAccount.getInstance().getCurrentUser().getCustomDomain();
        AppConstants.mobile = UserAccount.getInstance().getCurrentUser().getMobile();
        AppConstants.showPlaybackTab = AppConstants.lastShowPlaybackTab = UserAccount.getInstance().getCurrentUser().shouldShowPlayback();
        NetworkManager.getInstance().updateEndPoint(DeployUtil.getDeployEndPoint());

        String cacheIndex = CacheManager.getInstance().getString("SELECTED_PARTNER_POSITION");
        if (TextUtils.isEmpty(cacheIndex)) {
            selectPartnerPosition = 0;
        } else {
            // The cached index is parsed as a base-10 int, so a stored "2" selects the third
            // partner in partnerModelList.
            selectPartnerPosition = Integer.parseInt(cacheIndex);
        }

        partnerModelList = CacheManager.getInstance().getModelList("PARTNER_LIST", new TypeToken<List<PartnerModel>>(){});
        navigateToCourseListActivity();
    }

    /**
     * The three upload-log callbacks post their toast through runOnUiThread, so the presenter may
     * call them from a background thread.
     */
    @Override
    public void showUploadMediaLogSucceed() {
        runOnUiThread(() -> showToast("上传成功"));
    }

    @Override
    public void showUploadMediaLogProgress(String msg) {
        runOnUiThread(() -> showToast(msg));
    }

    @Override
    public void showUploadMediaLogFailed(String msg) {
        runOnUiThread(() -> showToast(msg));
    }

    /**
     * The presenter is created directly in onCreate, so the one supplied here is not stored.
     */
    @Override
    public void setPresenter(LoginContract.Presenter presenter) {
    }

    @Override
    public void showSuccess(String msg) {
        TipUtil.showSuccess(msg);
    }

    /**
     * A countDown of 0 restores the send label and makes the button tappable again. Any other
     * value, such as 60, shows a resend label with "60s" and blocks taps until the count reaches
     * 0.
     */
    @Override
    public void showCountDown(int countDown) {
        if (countDown == 0) {
            sendSmsTv.setClickable(true);
            sendSmsTv.setText(R.string.mobile_login_send_code);
        } else {
            sendSmsTv.setText(String.format(Locale.CHINESE, "重新发送(%ds)", countDown));
            sendSmsTv.setClickable(false);
        }
    }

    @Override
    public void navigateToCourseListActivity() {
        // The partner list is passed as an ArrayList of Parcelables, which needs the list held in
        // partnerModelList to be an ArrayList at runtime.
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("partnerList", (ArrayList)(partnerModelList));
        bundle.putInt("position", selectPartnerPosition);
        HomeActivity.launch(this, bundle);
    }

    /**
     * Only the first call swaps the form for the partner list, building the adapter from the
     * current trimmed phone number and the raw SMS code. Every call replaces partnerModelList and
     * caches it under PARTNER_LIST, which autoLogin reads on a later launch.
     */
    @Override
    public void showPartnerList(List<PartnerModel> list, boolean firstTime) {
        if (firstTime) {
            mLessonListLayout.setVisibility(View.VISIBLE);
            mInputLayout1.setVisibility(View.GONE);
            mInputLayout2.setVisibility(View.GONE);
            if (!isEvokeByUrl) {
                mCodeLoginReturn.setVisibility(View.VISIBLE);
            }
            llLoginTypes.setVisibility(View.INVISIBLE);
            mActivityLoginBtn.setVisibility(View.INVISIBLE);

            String code = mActivityLoginInviteCode.getText().toString().trim();
            String nickName = mActivityLoginNickName.getText().toString();

            mAdaptor = new LoginPartnerListAdapter(mPresenter, code, nickName, list);
            mLessonList.setAdapter(mAdaptor);
            ((LoginPartnerListAdapter) mAdaptor).setOnItemClickListener(postion -> {
                // Each partner tap updates the selection in memory and in the cache at once, so a
                // restart restores the same partner.
                selectPartnerPosition = postion;
                CacheManager.getInstance().put("SELECTED_PARTNER_POSITION", String.valueOf(selectPartnerPosition));
            });
        }

        partnerModelList = list;
        CacheManager.getInstance().putModel("PARTNER_LIST", partnerModelList);
    }

    private void showUploadLogs() {
        mPresenter.uploadMediaLog(getApplicationContext());
    }

    /**
     * Each button stores a different DEPLOY value and then exits the process, so the choice only
     * takes effect after a restart.
     */
    private void showSwitchEnv() {
        new MaterialDialog.Builder(this)
                .title("切换环境")
                .content("请选择环境，并重启APP")
                .positiveText("Test")
                .neutralText("Beta")
                .negativeText("Product")
                .onPositive((dialog, which) -> {
                    CacheManager.getInstance().put("DEPLOY", "DEBUG");
                    finish();
                    System.exit(0);
                })
                .onNeutral((dialog, which) -> {
                    CacheManager.getInstance().put("DEPLOY", "BETA");
                    finish();
                    System.exit(0);
                })
                .onNegative((dialog, which) -> {
                    CacheManager.getInstance().put("DEPLOY", "RELEASE");
                    finish();
                    System.exit(0);
                })
                .build().show();
    }

    private void showSwitchTemplate() {
        new MaterialDialog.Builder(this)
                .title("切换模板")
                .content("请选择大班课模板")
                .items("取消强制配置", "大班课", "三分屏", "一对一")
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        // Stores the index of the chosen item as a string, from "0" for the first
                        // entry to "3" for the last; choosing the first entry also writes a value
                        // rather than removing the key.
                        CacheManager.getInstance().put("TEMPLATE", String.valueOf(which));
                    }
                })
                .build().show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Phones shown in landscape are forced back to portrait, while tablets keep their
        // orientation.
        if (!LocalCache.INSTANCE.isTabletDevice(this) && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Reading the clipboard on every resume lets an invitation copied in another app be picked
        // up when the user comes back.
        setUpClipboard();
    }

    private void roomTp() {
        startActivity(new Intent(this, TransportActivity.class));
    }

    /**
     * Acts only when the primary clip's first item has non-empty text. When the presenter accepts
     * that text as an invitation, the clipboard is overwritten with empty text, so the next resume
     * finds nothing and does not process the same invitation twice.
     */
    private void setUpClipboard() {
        if (cb != null && cb.getPrimaryClip() != null && cb.getPrimaryClip().getItemAt(0) != null &&
                cb.getPrimaryClip().getItemAt(0).getText() != null && !TextUtils.isEmpty(cb.getPrimaryClip().getItemAt(0).getText())) {
            String invitationMessage = cb.getPrimaryClip().getItemAt(0).getText().toString();
            if (mPresenter.checkClipInfo(invitationMessage)) {
                cb.setPrimaryClip(ClipData.newPlainText(null, ""));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.destroy();
        // The receiver exists only after a forced upgrade was offered in checkUpgrade, hence the
        // null check before unregistering.
        if (upgradeReceiver != null) {
            unregisterReceiver(upgradeReceiver);
        }
    }

    /**
     * Prefills the join-code tab from the cache and loads the cached phone number for the mobile
     * tab.
     */
    private void initData() {
        //获取缓存中的激活码和昵称
        String code = CacheManager.getInstance().getString(JOIN_CODE);
        mCacheCode = code;
        if (!TextUtils.isEmpty(code)) {
            mActivityLoginInviteCode.setText(mCacheCode);
        }

        mCacheName = CacheManager.getInstance().getString(USER_NAME);
        cachePhoneNumber = CacheManager.getInstance().getString(PHONE_NUM);

        if (!TextUtils.isEmpty(mCacheName)) {
            mActivityLoginNickName.setText(mCacheName);
        } else {
            //如果为空，则自动默认生成一个用户名
            mCacheName = getString(R.string.users) + (new Random().nextInt(9000) + 1000);
            mActivityLoginNickName.setText(mCacheName);
        }
    }

    private void checkUpgrade() {
        UpgradeManager.getInstance().checkUpdate(this, new UpgradeManager.UpgradeCheckListener() {
            @Override
            public void onSuccess(AppUpdateModel appUpdateModel) {
                // The check completes asynchronously, so a screen already finishing shows no
                // dialog.
                if (isFinishing()) {
                    return;
                }
                // An empty notice falls back to a default message, and the title is the upgrade
                // label followed directly by newVersion.
                String message = TextUtils.isEmpty(appUpdateModel.notice) ? getString(R.string.have_upgrade) : appUpdateModel.notice;
                String title = getString(R.string.version_upgrade) + appUpdateModel.newVersion;
                if (appUpdateModel.hasUpdate) {
                    AppConstants.hasCheckedUpgrade = true;
                    // For a forced upgrade the progress receiver is registered before the dialog
                    // appears, so broadcasts from UpgradeService can reach the progress dialog.
                    // The dialog cannot be dismissed: the user either upgrades or leaves the
                    // screen.
                    if (appUpdateModel.isForce) {
                        upgradeReceiver = new LoginUpgradeReceiver();
                        IntentFilter intentFilter = new IntentFilter();
                        intentFilter.addAction("com.ixtavan.live.upgrade");
                        registerReceiver(upgradeReceiver, intentFilter);
                        try {
                            new MaterialDialog.Builder(LoginActivity.this)
                                    .title(title)
                                    .content(message)
                                    .cancelable(false)
                                    .positiveText(getString(R.string.upgrade_confirm))
                                    .negativeText(getString(R.string.exit))
                                    .onPositive((dialog, which) -> {
                                        dialog.dismiss();
                                        // The progress dialog is created before the service
                                        // starts, so LoginUpgradeReceiver finds it showing when
                                        // the first progress broadcast arrives.
                                        showForceUpgradeDlg();
                                        Intent intent = new Intent(LoginActivity.this, UpgradeService.class);
                                        intent.putExtra("apk_url", appUpdateModel.url);
                                        intent.putExtra("force_upgrade", true);
                                        startService(intent);
                                    }).onNegative((dialog, which) -> {
                                        dialog.dismiss();
                                        finish();
                                    }).show();
                        } catch (Exception e) {
                        }
                    } else {
                        // An optional upgrade starts the same service with force_upgrade false and
                        // registers no receiver, so no progress dialog is shown here.
                        try {
                            new MaterialDialog.Builder(LoginActivity.this)
                                    .title(title)
                                    .content(message)
                                    .positiveText(getString(R.string.upgrade_confirm))
                                    .negativeText(getString(R.string.cancel))
                                    .onPositive((dialog, which) -> {
                                        dialog.dismiss();
                                        Intent intent = new Intent(LoginActivity.this, UpgradeService.class);
                                        intent.putExtra("apk_url", appUpdateModel.url);
                                        intent.putExtra("force_upgrade", false);
                                        startService(intent);
                                    }).onNegative((dialog, which) -> {
                                        dialog.dismiss();
                                    }).show();
                        } catch (Exception e) {
                        }
                    }
                }

            }

            // A failed upgrade check is ignored, and the login screen stays usable.
            @Override
            public void onFailure(HttpException exception) {
            }
        });
    }

    /**
     * Caches the progress bar and the two labels from the custom layout so LoginUpgradeReceiver
     * can update them without looking them up on each broadcast.
     */
    private void showForceUpgradeDlg() {
        forceUpgradeDlg = new MaterialDialog.Builder(this)
                .title("正在下载最新版本")
                .customView(R.layout.dlg_upgrade_progress, true)
                .cancelable(false).build();
        pbUpgrade = (ProgressBar) forceUpgradeDlg.getCustomView().findViewById(R.id.pb_upgrade_notification_in_app);
        tvUpgradeStatus = (TextView) forceUpgradeDlg.getCustomView().findViewById(R.id.tv_upgrade_notification_tip_in_app);
        tvUpgradeProgress = (TextView) forceUpgradeDlg.getCustomView().findViewById(R.id.tv_upgrade_notification_progress_in_app);
        forceUpgradeDlg.show();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_login_forget_pwd_tv: {
                ForgetPwdActivity.launch(this);
                break;
            }
            case R.id.activity_login_sign_up_tv: {
                SignUpActivity.launch(this);
                break;
            }
            case R.id.support_num_tv:
                final BottomMenuFragment menu_fragment = new BottomMenuFragment();
                menu_fragment.setContext(this)
                        .addMenuItems(new MenuItem(getResources().getString(R.string.contact_dialog_call), MenuItem.MenuItemStyle.COMMON))
                        .addMenuItems(new MenuItem(getResources().getString(R.string.contact_dialog_copy_number), MenuItem.MenuItemStyle.STRESS))
                        .setOnItemClickListener((view, position) -> {
                            // Hyphens are stripped from the contact number before dialing or
                            // copying, so "12-34" becomes "1234".
                            String contact_number = getResources().getString(R.string.contact_us_number).replaceAll("-", "");
                            if (position == 0) { //拨出电话
                                try {
                                    Intent intent_call = new Intent(Intent.ACTION_DIAL);
                                    intent_call.setData(Uri.parse("tel:" + contact_number));
                                    startActivity(intent_call);
                                } catch (Exception e) {
                                }
                            } else if (position == 1) {
                                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                ClipData mClipData = ClipData.newPlainText("number", contact_number);
                                cm.setPrimaryClip(mClipData);
                            }
                        })
                        .show();
                break;
            case R.id.activity_login_btn: {
                // Taps within 1000 ms of the last accepted login are dropped. A tap that fails
                // validation returns before the timestamp is updated, so it does not start a new
                // waiting period.
                if (System.currentTimeMillis() - lastClickLoginTime >= 1000) {
                    //拿到输入框中的输入的激活码和昵称
                    String code = mActivityLoginInviteCode.getText().toString().trim();
                    String name = mActivityLoginNickName.getText().toString();

                    // Both fields must be non-empty for every login type; only the toast text
                    // changes to name what is missing for that type.
                    if (loginType == LoginContract.JOIN_CODE_LOGIN) {
                        if (TextUtils.isEmpty(code)) {
                            showToast(getString(R.string.invite_code_hint));
                            return;
                        }
                        if (TextUtils.isEmpty(name)) {
                            showToast(getString(R.string.nickname_hint));
                            return;
                        }
                    } else if (loginType == LoginContract.MOBILE_LOGIN) {
                        if (TextUtils.isEmpty(code)) {
                            showToast(getString(R.string.mobile_login_phone_number_hint));
                            return;
                        }
                        if (TextUtils.isEmpty(name)) {
                            showToast(getString(R.string.mobile_login_sms_code_hint));
                            return;
                        }
                    } else if (loginType == LoginContract.USER_LOGIN) {
                        if (TextUtils.isEmpty(code)) {
                            showToast(getString(R.string.username_hint));
                            return;
                        }
                        if (TextUtils.isEmpty(name)) {
                            showToast(getString(R.string.pwd_hint));
                            return;
                        }
                    } else if (loginType == LoginContract.COMPANY_LOGIN) {
                        if (TextUtils.isEmpty(code)) {
                            showToast(getString(R.string.username_hint));
                            return;
                        }
                        if (TextUtils.isEmpty(name)) {
                            showToast(getString(R.string.pwd_hint));
                            return;
                        }
                    }

                    // Only the first field is cached for the phone, user and company types, so SMS
                    // codes and passwords are never stored. The join-code type also caches the
                    // nickname and refreshes the in-memory copies.
                    if (loginType == LoginContract.JOIN_CODE_LOGIN) {
                        CacheManager.getInstance().put(JOIN_CODE, code);
                        CacheManager.getInstance().put(USER_NAME, name);
                        mCacheName = name;
                        mCacheCode = code;
                    } else if (loginType == LoginContract.MOBILE_LOGIN) {
                        CacheManager.getInstance().put(PHONE_NUM, code);
                        cachePhoneNumber = code;
                    } else if (loginType == LoginContract.USER_LOGIN) {
                        CacheManager.getInstance().put(PHONE_NUM, code);
                        mCachePhoneNumber = code;
                    } else if (loginType == LoginContract.COMPANY_LOGIN) {
                        CacheManager.getInstance().put(COMPANY_PHONE_NUM, code);
                        mCacheCompanyPhone = code;
                    }

                    // Mobile login first fetches the partner list, which then leads to
                    // showPartnerList. Every other type goes straight to token-and-login with an
                    // empty string as its second text argument.
                    if (loginType == LoginContract.MOBILE_LOGIN) {
                        mPresenter.getPartnerList(this, code, name);
                    } else {
                        mPresenter.getAuthTokenAndLogin(this, loginType, "", code, name);
                    }

                    // The type is saved even before the request completes; onCreate reads it on
                    // the next launch to choose the tab and the home screen.
                    CacheManager.getInstance().put("APP_CACHE_LOGIN_TYPE",
                            String.valueOf(loginType));
                    lastClickLoginTime = System.currentTimeMillis();

                    if (getCurrentFocus() != null) {
                        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
                break;
            }
            case R.id.send_sms_tv: {
                // The phone number is passed untrimmed, unlike on the login path.
                String code = mActivityLoginInviteCode.getText().toString();
                mPresenter.getAuthTokenAndSendVerifyCode(code, this);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onSoftKeyboardOpened(int keyboardHeightInPx) {
        // Shifts the form up by 130 dp converted to pixels; if the conversion throws, it falls
        // back to 300 pixels. The keyboard height is not used.
        int translation = 300;
        try {
            translation = Screenutil.dp2px(this, 130);
        } catch (Exception e) {
        }
        mLoginDisplay.setTranslationY(-translation);
    }

    @Override
    public void onSoftKeyboardClosed() {
        mLoginDisplay.setTranslationY(0);
    }

    /**
     * Receives the upgrade broadcasts registered in checkUpgrade. A missing extra counts as 0, and
     * progress of 100 or more switches the label to the downloaded text. Broadcasts that arrive
     * while the progress dialog is not showing are ignored.
     */
    public class LoginUpgradeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            int progress = intent.getIntExtra("upgrade_progress", 0);
            if (forceUpgradeDlg != null && forceUpgradeDlg.isShowing()) {
                pbUpgrade.setProgress(progress);
                tvUpgradeProgress.setText(progress + "%");
                if (progress >= 100) {
                    tvUpgradeStatus.setText(R.string.upgrade_notification_tip_downloaded);
                } else {
                    tvUpgradeStatus.setText(R.string.upgrade_notification_tip_downloading);
                }
            }
        }
    }

    /**
     * Reverses the swap made by onJoinCodeLoginResult and showPartnerList: it hides the list and
     * the return button and shows the form, the tabs and the login button again.
     */
    public void interactiveClassListBackClick(View v) {
        mLessonListLayout.setVisibility(View.GONE);
        mInputLayout1.setVisibility(View.VISIBLE);
        mInputLayout2.setVisibility(View.VISIBLE);
        mCodeLoginReturn.setVisibility(View.GONE);
        llLoginTypes.setVisibility(View.VISIBLE);
        mActivityLoginBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Also tells WebServer not to use the org app domain, the opposite of the mobile tab. The
     * cached nickname and join code replace whatever the previous tab left in the fields.
     */
    public void switchToLoginCode(View view) {
        loginType = LoginContract.JOIN_CODE_LOGIN;
        WebServer.getInstance().setUseOrgAppDomain(false);

        tvLoginCode.setTextColor(ContextCompat.getColor(this, R.color.white));
        tvLoginMobile.setTextColor(ContextCompat.getColor(this, R.color.half_white));
        tvLoginUser.setTextColor(ContextCompat.getColor(this, R.color.half_white));
        tvLoginCompany.setTextColor(ContextCompat.getColor(this, R.color.half_white));

        mActivityLoginInviteCode.requestFocus();
        mInputLayout1.setVisibility(View.VISIBLE);
        mInputLayout2.setVisibility(View.VISIBLE);
        sendSmsTv.setVisibility(View.GONE);

        mLessonListLayout.setVisibility(View.GONE);
        mActivityLoginUserIv.setImageResource(R.drawable.login_code);
        mActivityLoginPwdIv.setImageResource(R.drawable.login_nickname);
        mActivityLoginNickName.setHint(getResources().getString(R.string.nickname_hint));
        mActivityLoginInviteCode.setHint(getResources().getString(R.string.invite_code_hint));
        mActivityLoginInviteCode.setInputType(InputType.TYPE_CLASS_TEXT);
        mActivityLoginNickName.setInputType(InputType.TYPE_CLASS_TEXT);

        mActivityLoginNickName.setText(mCacheName);
        mActivityLoginInviteCode.setText(mCacheCode);
        llCompanyContainer.setVisibility(View.GONE);
    }

    /**
     * Switches the shared fields to phone and SMS-code input, restores the cached phone number and
     * clears any previous code or nickname from the second field.
     */
    public void switchToMobileLogin(View view) {
        loginType = LoginContract.MOBILE_LOGIN;
        WebServer.getInstance().setUseOrgAppDomain(true);

        mActivityLoginInviteCode.requestFocus();

        tvLoginCode.setTextColor(ContextCompat.getColor(this, R.color.half_white));
        tvLoginMobile.setTextColor(ContextCompat.getColor(this, R.color.white));
        mInputLayout1.setVisibility(View.VISIBLE);
        mInputLayout2.setVisibility(View.VISIBLE);
        sendSmsTv.setVisibility(View.VISIBLE);

        mActivityLoginUserIv.setImageResource(R.drawable.ic_mobile_login);
        mActivityLoginPwdIv.setImageResource(R.drawable.ic_vertify_code);
        mActivityLoginInviteCode.setHint(getResources().getString(R.string.mobile_login_phone_number_hint));
        mActivityLoginNickName.setHint(getResources().getString(R.string.mobile_login_sms_code_hint));
        mActivityLoginInviteCode.setInputType(InputType.TYPE_CLASS_PHONE);
        mActivityLoginNickName.setInputType(InputType.TYPE_CLASS_NUMBER);

        mActivityLoginInviteCode.setText(cachePhoneNumber);
        mActivityLoginNickName.setText("");
        llCompanyContainer.setVisibility(View.GONE);
    }

    @Deprecated
    public void switchToLoginUser (View view) {
        loginType = LoginContract.USER_LOGIN;
        tvLoginCode.setTextColor(ContextCompat.getColor(this, R.color.half_white));
        tvLoginUser.setTextColor(ContextCompat.getColor(this, R.color.white));
        tvLoginCompany.setTextColor(ContextCompat.getColor(this, R.color.half_white));
        mInputLayout1.setVisibility(View.VISIBLE);
        mInputLayout2.setVisibility(View.VISIBLE);
        mLessonListLayout.setVisibility(View.GONE);
        mActivityLoginUserIv.setImageResource(R.drawable.login_nickname);
        mActivityLoginPwdIv.setImageResource(R.drawable.login_pwd);
        mActivityLoginNickName.setHint(getResources().getString(R.string.pwd_hint));
        mActivityLoginInviteCode.setHint(getResources().getString(R.string.username_hint));
        mActivityLoginInviteCode.setInputType(InputType.TYPE_CLASS_TEXT);
        // The second field becomes a masked password field; switching back to another tab resets
        // it to plain text.
        mActivityLoginNickName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mActivityLoginNickName.setText("");
        mActivityLoginInviteCode.setText(mCachePhoneNumber);
        mCodeLoginReturn.setVisibility(View.GONE);
        llCompanyContainer.setVisibility(View.GONE);
    }

    @Deprecated
    public void switchToLoginCompany (View view) {
        loginType = LoginContract.COMPANY_LOGIN;
        tvLoginCode.setTextColor(ContextCompat.getColor(this, R.color.half_white));
        tvLoginUser.setTextColor(ContextCompat.getColor(this, R.color.half_white));
        tvLoginCompany.setTextColor(ContextCompat.getColor(this, R.color.white));
        mActivityLoginInviteCode.requestFocus();
        mInputLayout1.setVisibility(View.VISIBLE);
        mInputLayout2.setVisibility(View.VISIBLE);
        mLessonListLayout.setVisibility(View.GONE);
        mActivityLoginUserIv.setImageResource(R.drawable.login_company);
        mActivityLoginPwdIv.setImageResource(R.drawable.login_pwd);
        mActivityLoginNickName.setHint(getResources().getString(R.string.pwd_hint));
        mActivityLoginInviteCode.setHint(getResources().getString(R.string.username_hint));
        mActivityLoginInviteCode.setInputType(InputType.TYPE_CLASS_NUMBER);
        mActivityLoginNickName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mActivityLoginInviteCode.setText(mCacheCompanyPhone);
        mActivityLoginNickName.setText("");
        llCompanyContainer.setVisibility(View.VISIBLE);
    }

    /**
     * A launch with the revoke_by_url extra logs in straight away with the join code and user name
     * from the intent extras, and records isEvokeByUrl for onCreate and the list views.
     */
    private void handleUrlEvoke() {
        if (getIntent() == null) {
            return;
        }
        isEvokeByUrl = getIntent().getBooleanExtra("revoke_by_url", false);
        if (isEvokeByUrl) {
            String jonCode = getIntent().getStringExtra("join_code");
            String userName = getIntent().getStringExtra("user_name");
            mPresenter.getAuthTokenAndLogin(this, LoginContract.JOIN_CODE_LOGIN, null, jonCode, userName);
        }
    }

    /**
     * Shows the conflict reason passed by launchWithDialog when this activity receives a new
     * intent. A missing flag means no dialog, and any failure while building or showing it is
     * swallowed.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        boolean showConflictDialog = intent.getBooleanExtra("showConflictDialog", false);
        String conflictReason = intent.getStringExtra("conflictReason");
        if (showConflictDialog) {
            try {
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                dialogBuilder.setMessage(conflictReason);
                dialogBuilder.setCancelable(true);
                dialogBuilder.setPositiveButton("确定", (dialog, which) -> dialog.dismiss());
                dialogBuilder.create().show();
            } catch (Exception e) {
            }
        }
    }
}
