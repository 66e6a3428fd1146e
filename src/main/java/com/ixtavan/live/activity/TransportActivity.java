/*
 * Collects a room id, user number, name and role, then enters a live room. A valid form sends one
 * server request for avatar, sign and custom domain. Success sets the SDK domain prefix and calls
 * LiveSDKWithUI.enterRoom; failures show a message. The room-list page can fill the room id
 * through onActivityResult.
 */
package com.ixtavan.live.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ixtavan.live.R;
import com.ixtavan.live.data.model.TransportEnterInfoModel;
import com.ixtavan.live.network.WebServer;
import com.baijiahulian.android.base.exceptions.NetworkException;
import com.baijiahulian.android.base.network.NetworkManager;
import com.baijiayun.live.ui.LiveSDKWithUI;
import com.baijiayun.livecore.LiveSDK;
import com.baijiayun.livecore.context.LPConstants;

public class TransportActivity extends LiveBaseNavActivity {

    private EditText etRoomId;// 房间号
    private EditText etUserNumber;// 用户number
    private EditText etUserName;// 用户name
    private TextView tvUserRole;// 用户role
    private Button   btnEnterRoom;// 进入房间按钮
    private ImageView ivRoomList;

    /**
     * Filled by isValidInfo from the form and read by requestRoomInfo; userRole comes from the
     * role dialog instead.
     */
    private long   roomId;
    private String userNumber;
    private String userName;
    private LPConstants.LPUserType userRole;
    private String avatar;
    private String sign;
    private String customDomain;

    /**
     * Matches the room-list page to its result in onActivityResult.
     */
    public static final int REQUEST_CODE_ROOM_INFO = 1001;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_transport;
    }

    @Override
    protected Fragment getPopFragment() {
        return null;
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        getToolbar().setTitle("喵~ 你已进入传送门");
    }

    @Override
    protected void onCreateCompleted(Bundle savedInstanceState) {
        initViews();
        initListener();
    }

    private void initViews() {
        ivRoomList = findViewById(R.id.iv_tp_go_to_room_list);
        etRoomId = findViewById(R.id.et_tp_room_id);
        etUserNumber = findViewById(R.id.et_tp_user_number);
        etUserName = findViewById(R.id.et_tp_user_name);
        tvUserRole = findViewById(R.id.tv_tp_user_role);
        btnEnterRoom = findViewById(R.id.btn_tp_enter_room);
    }

    private void initListener() {
        ivRoomList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToRoomListPage();
            }
        });

        tvUserRole.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChooseRoleDlg();
            }
        });

        btnEnterRoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isValidInfo stores the parsed fields as a side effect, so it must run before
                // requestRoomInfo.
                if (isValidInfo()) {
                    requestRoomInfo();
                }
            }
        });

    }

    /**
     * 向服务器发送请求，获取房间详情
     */
    private void requestRoomInfo() {
        // The role goes to the server as its int type. userRole is non-null here because
        // isValidInfo rejects a null role.
        WebServer.getInstance().getEnterRoomInfo(this, roomId, userNumber, userRole.getType(), userName,
                new NetworkManager.NetworkListener<TransportEnterInfoModel>() {
                    @Override
                    public void onSuccess(TransportEnterInfoModel transportEnterInfoModel, long ts) {
                        // A null body ends the flow silently, with no message and no room entry.
                        if (transportEnterInfoModel == null) {
                            return;
                        }
                        avatar = transportEnterInfoModel.userAvatar;
                        sign = transportEnterInfoModel.sign;
                        customDomain = transportEnterInfoModel.customDomain;
                        realEnterRoom();
                    }

                    @Override
                    public void onFailure(NetworkException e) {
                        showFailed(e.getMessage());
                    }
                });
    }

    /**
     * 进入直播间
     */
    private void realEnterRoom() {
        // 自定义域名
        LiveSDK.customEnvironmentPrefix = customDomain;
        // customDomain from the server replaces the SDK's global prefix first, even when it is
        // null, so the room opens against that domain.
        LiveSDKWithUI.LiveRoomUserModel model = new LiveSDKWithUI
                .LiveRoomUserModel(userName, avatar, userNumber, userRole);
        LiveSDKWithUI.enterRoom(this, roomId, sign, model, new LiveSDKWithUI.LiveSDKEnterRoomListener() {
            @Override
            public void onError(String msg) {
                showFailed(msg);
            }
        });
    }

    private void showChooseRoleDlg() {
        // Item positions 0 to 3 are passed straight to LPUserType.from, so this order decides
        // which role each label selects.
        final String[] roles = {"学生", "老师", "助教", "游客"};

        new MaterialDialog.Builder(this)
                .items(roles)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                        userRole = LPConstants.LPUserType.from(position);
                        tvUserRole.setText("当前角色： " + roles[position] + "  (点击可切换)");
                    }
                }).build().show();
    }

    private boolean isValidInfo() {
        // 判空
        if (TextUtils.isEmpty(etRoomId.getText().toString().trim())) {
            showFailed("不合法房间号");
            return false;
        }
        try {
            // Trimmed before parsing, so " 123 " is accepted; "12a" throws and is rejected.
            roomId = Long.valueOf(etRoomId.getText().toString().trim());
        } catch (NumberFormatException e) {
            showFailed("不合法房间号");
            return false;
        }
        userNumber = etUserNumber.getText().toString().trim();
        userName = etUserName.getText().toString().trim();
        // A negative id such as -5 parses but is rejected here. Zero passes.
        if (roomId < 0) {
            showFailed("不合法房间号");
            return false;
        }
        // 判空
        if (TextUtils.isEmpty(userNumber)) {
            showFailed("请输入用户number");
            return false;
        }
        // 判空
        if (TextUtils.isEmpty(userName)) {
            showFailed("请输入用户名称");
            return false;
        }
        // 判空
        if (userRole == null) {
            showFailed("请选择用户角色");
            return false;
        }
        return true;
    }

    private void jumpToRoomListPage() {
        startActivityForResult(new Intent(this, TransportRoomListActivity.class), REQUEST_CODE_ROOM_INFO);
    }

    // 接收room id
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled room list returns no data, so data is read only on RESULT_OK.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_ROOM_INFO:
                    // The key matches the one TransportRoomListActivity puts in its result.
                    String room = data.getStringExtra("room_string");
                    etRoomId.setText(room);
                    break;
            }
        }
    }
}
