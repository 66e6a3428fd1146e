/*
 * Base for navigator screens that tracks connectivity, checks the clipboard for a room to join and
 * shows the enter-room dialog. Between onResume and onPause a receiver listens for connectivity
 * broadcasts and updates the flag that isNetworkAvailable returns; the same calls report resume
 * and pause to MobclickAgent. Each resume passes the clipboard's first text item to
 * MyLiveBasePresenter, and the LiveBaseContract.MyLiveBaseView callbacks show the dialog or
 * errors, or open the live room or countdown. The presenter is created in onCreate and released in
 * onDestroy.
 */
package com.ixtavan.live.activity;

import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ixtavan.live.AppConstants;
import com.ixtavan.live.R;
import com.ixtavan.live.logic.baseclip.LiveBaseContract;
import com.ixtavan.live.logic.baseclip.MyLiveBasePresenter;
import com.ixtavan.live.utils.EnterRoomUtil;
import com.baijiahulian.android.base.activity.BaseNavigatorActivity;
import com.baijiahulian.android.base.presenter.LiveBasePresenter;
import com.baijiahulian.android.base.utils.TipUtil;
import com.baijiayun.livecore.utils.ToastCompat;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public abstract class LiveBaseNavActivity extends BaseNavigatorActivity implements LiveBaseContract.MyLiveBaseView {

    /**
     * Created in onCreate; setUpClipboard, the dialog's enter button and onDestroy all use it, so
     * they rely on onCreate having run first.
     */
    private LiveBaseContract.MyLiveBasePresenter mPresenter;

    /**
     * Point into the most recent enter-room dialog; the enter callback reads etNickname from
     * there.
     */
    private TextView tvCourseName = null, tvTime = null;
    private EditText etNickname = null;
    private ClipboardManager cb = null;
    private TextView tvWarning = null;

    /**
     * No-op hook; subclasses override it to react when the receiver finds neither Wi-Fi nor mobile
     * connected.
     */
    protected void showNetworkMessage() {}

    private NetWorkStateReceiver netWorkStateReceiver;
    /**
     * Stays false until the first connectivity broadcast arrives; isNetworkAvailable returns it
     * unchanged.
     */
    private boolean isNetworkAvailable;

    class NetWorkStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectMgr = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo mWifi = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            NetworkInfo mobNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            // Devices without a radio of a given type return null for it
            boolean wifiConnected = mWifi != null && mWifi.isConnected();
            boolean mobileConnected = mobNetInfo != null && mobNetInfo.isConnected();

            // Only Wi-Fi and mobile are checked, so any other connection type counts as no
            // network: both down gives false and calls showNetworkMessage, either one up gives
            // true.
            if (!wifiConnected && !mobileConnected) {
                isNetworkAvailable = false;
                showNetworkMessage();
            } else {
                if (wifiConnected) {
                    isNetworkAvailable = true;
                } else if(mobileConnected){
                    isNetworkAvailable = true;
                }
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new MyLiveBasePresenter(this);

        cb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
    }

    @Override
    protected void onResume() {
        // One receiver is reused across resumes; it is registered on each resume and unregistered
        // on each pause so the calls stay paired.
        if (netWorkStateReceiver == null) {
            netWorkStateReceiver = new NetWorkStateReceiver();
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(netWorkStateReceiver, filter);
        super.onResume();
        MobclickAgent.onResume(this);

        // Runs every time the screen returns to the foreground, so text copied in another app is
        // checked on coming back.
        setUpClipboard();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // Removes what onResume registered; unregistering a receiver that is not registered throws
        // IllegalArgumentException.
        unregisterReceiver(netWorkStateReceiver);
    }

    private void setUpClipboard() {
        // Each level is checked because a clip may hold no item or no text; non-text clips are
        // ignored.
        if (cb.hasPrimaryClip()) {
            if (cb.getPrimaryClip().getItemAt(0) != null) {
                if (cb.getPrimaryClip().getItemAt(0).getText() != null) {
                    String content = cb.getPrimaryClip().getItemAt(0).getText().toString();
                    mPresenter.checkClipInfo(content);
                }
            }
        }
    }

    protected void showToast(String text) {
        ToastCompat.showToast(this, text, Toast.LENGTH_SHORT);
    }

    @Override
    public void showEnterRoomDlg(final ArrayList<String> params, int code, String warning) {
        // Exactly three entries are expected, in order course code, course name and time; any
        // other list gets the warning-only dialog.
        if (params != null && params.size() == 3) {
            final String courseCode = params.get(0);
            final String courseName = params.get(1);
            final String time = params.get(2);
            // The values are copied into finals before the caller's list is cleared, so the enter
            // callback still has the course code.
            params.clear();

            final MaterialDialog dialog = new MaterialDialog.Builder(this)
                    .customView(R.layout.dlg_enter_room_popup, true)
                    .positiveText(R.string.dlg_enter_room_enter)
                    .negativeText(R.string.dlg_enter_room_cancel)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            String studentName = etNickname.getText().toString();
                            mPresenter.enterRoomWithCode(courseCode, studentName);
                        }
                    })
                    .build();
            tvCourseName = (TextView) dialog.getCustomView().findViewById(R.id.dlg_enter_room_tv_course_name);
            tvTime = (TextView) dialog.getCustomView().findViewById(R.id.dlg_enter_room_tv_time);
            etNickname = (EditText) dialog.getCustomView().findViewById(R.id.dlg_enter_room_et_nickname);
            tvWarning = (TextView) dialog.getCustomView().findViewById(R.id.dlg_enter_room_tv_warning);
            tvCourseName.setText(courseName);
            tvTime.setText(time);
            // The enter button is enabled only while the nickname is non-empty; this sets the
            // initial state and the watcher below keeps it current.
            if(TextUtils.isEmpty(etNickname.getText().toString())){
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
                    if(TextUtils.isEmpty(s.toString())){
                        dialog.getActionButton(DialogAction.POSITIVE).setEnabled(false);
                    } else {
                        dialog.getActionButton(DialogAction.POSITIVE).setEnabled(true);
                    }
                }
            });

            // For codes 10001 and 10003 the nickname field and enter button are hidden and the
            // warning is shown, leaving only the negative button, relabelled with the confirm
            // text.
            if (code == 10001 || code == 10003) {
                etNickname.setVisibility(View.GONE);
                tvWarning.setVisibility(View.VISIBLE);
                tvWarning.setText(warning);
                dialog.getActionButton(DialogAction.POSITIVE).setVisibility(View.GONE);
                dialog.getActionButton(DialogAction.NEGATIVE).setText(getString(R.string.confirm));
            } else {
                etNickname.setVisibility(View.VISIBLE);
                tvWarning.setVisibility(View.GONE);
            }
            dialog.show();
        } else {
            // The caller's list is emptied on this path as well, whenever it is non-null.
            if (params != null && params.size() > 0) {
                params.clear();
            }
            // Shows only the warning, in red, with a single confirm button.
            new MaterialDialog.Builder(this)
                    .content(warning)
                    .contentColor(getResources().getColor(R.color.red_logout))
                    .positiveText(R.string.confirm)
                    .show();
        }
    }

    @Override
    public void gotoLiveRoom(String courseCode, String nickname, AppConstants.UserType userType) {
        EnterRoomUtil.enter(this, courseCode, nickname, userType);
    }

    @Override
    public void setLivePresenter(LiveBasePresenter liveBasePresenter) {

    }

    @Override
    public void gotoCountDown(String courseCode, String nickName) {
        CountDownActivity.launch(this, courseCode, nickName);
    }

    @Override
    public void showFailed(String failedString) {
        TipUtil.showError(failedString);
    }

    @Override
    public boolean isNetworkAvailable() {
        return isNetworkAvailable;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is released only after the base class has finished its own teardown.
        mPresenter.liveDestroy();
    }
}
