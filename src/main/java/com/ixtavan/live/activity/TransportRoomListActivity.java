/*
 * Lists rooms from a TransportRoomServer connection and lets the user pick one whose id goes back
 * to the caller. The server host depends on the deploy mode. Each room-list emission arrives on
 * the main thread, replaces originDataList and rebinds the adapter. Text typed in the id box
 * filters that list by prefix. Choosing a room in its detail dialog sets RESULT_OK with the id and
 * closes the page.
 */
package com.ixtavan.live.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.ArrayAdapter;
import android.widget.EditText;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ixtavan.live.R;
import com.ixtavan.live.adapter.TransportRoomAdapter;
import com.ixtavan.live.data.model.TransportRoomInfoListModel;
import com.ixtavan.live.network.TransportRoomServer;
import com.baijiahulian.android.base.utils.DeployManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class TransportRoomListActivity extends LiveBaseNavActivity {

    private EditText            etRoomId;// 房间号
    private RecyclerView        rvRoomList;// 房间列表
    private TransportRoomAdapter        transportRoomAdapter;
    private TransportRoomServer        transportRoomServer;
    /**
     * The last full list from the server; filtering never changes it, so clearing the text
     * restores every room.
     */
    private List<TransportRoomInfoListModel.TransportRoomInfoItemModel> originDataList;
    /**
     * Built in initListener and attached to the adapter each time initAdapter runs.
     */
    private TransportRoomAdapter.OnTransportSelectListener roomSelectListener;

    /**
     * Subscription to room-list updates, disposed in onDestroy.
     */
    private Disposable disposableOfData;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_transport_room_list;
    }

    @Override
    protected Fragment getPopFragment() {
        return null;
    }

    @Override
    protected void onCreateCompleted(Bundle savedInstanceState) {
        initView();
        initListener();
        initData();
    }

    private void initView(){
        etRoomId = findViewById(R.id.et_tp_choose_room_id);
        rvRoomList = findViewById(R.id.rv_tp_room_list);
        rvRoomList.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        getToolbar().setTitle("查询room id");
    }

    private void initListener(){
        etRoomId.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, so the list follows the typed text.
                updateAdapter(s.toString());
            }
        });

        // Tapping a room opens its detail dialog instead of returning at once.
        roomSelectListener = model -> {
            showRoomDetailDlg(model);
        };
    }

    /**
     * initWsServer runs first, and the adapter and empty list follow. initAdapter uses
     * transportRoomAdapter, so emissions depend on this order.
     */
    private void initData(){
        initWsServer();
        // 初始化适配器
        transportRoomAdapter = new TransportRoomAdapter(this);
        originDataList = new ArrayList<>();
    }

    // 通过websocket获取服务器room列表
    private void initWsServer(){

        // The server is built once per activity. The host defaults to the test value, and Beta and
        // Release replace it.
        if (transportRoomServer == null) {
            String host = "test-video-sinker-2.live-vendor.example";
            switch (DeployManager.getInstance().getDeployMode()) {
                case Beta:
                    host = "beta-video-sinker.live-vendor.example";
                    break;
                case Release://线上
                    host = "video-sinker.live-vendor.example";
                    break;
                default:
                    break;
            }
            transportRoomServer = new TransportRoomServer(host);
        }
        // A null emission is ignored and keeps the current list; any other replaces originDataList
        // and rebinds.
        disposableOfData = transportRoomServer.getObservableOfAllRoomInfo().observeOn(AndroidSchedulers.mainThread()).subscribe(model -> {
            if(model != null){
                originDataList = model.roomInfoList;
                initAdapter();
            }
        });
        // The subscription is made before connect and the request, so the reply has a receiver.
        transportRoomServer.connect();
        transportRoomServer.requestAllRoomInfo();
    }

    /**
     * Copies every room id, in list order, into a string list for a single-line list adapter.
     */
    private void generatePullDownList(){
        List<String> roomIdList = new ArrayList<>();
        for (int i=0; i< originDataList.size(); i++) {
            roomIdList.add(originDataList.get(i).roomId);
        }
        new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,roomIdList);
    }

    /**
     * Binds the full list. Any filter text typed before the data arrived is not applied.
     */
    private void initAdapter(){
        // set 列表数据
        transportRoomAdapter.setDataList(originDataList);
        transportRoomAdapter.setOnTransportSelectListener(roomSelectListener);
        // 设置适配器
        rvRoomList.setAdapter(transportRoomAdapter);
    }
    // 过滤输入的数据将相关数据加入到新数据
    private void updateAdapter(String filter){
        // Empty text restores the full list.
        if (TextUtils.isEmpty(filter)) {
            transportRoomAdapter.setDataList(originDataList);
            transportRoomAdapter.notifyDataSetChanged();
            return;
        }
        List<TransportRoomInfoListModel.TransportRoomInfoItemModel> dataList = new ArrayList<>();
        for (int i=0; i< originDataList.size(); i++) {
            String roomId = originDataList.get(i).roomId;
            // Prefix match: filter "12" keeps 123 and 129 but not 312.
            if (roomId.startsWith(filter)) {
                dataList.add(originDataList.get(i));
            }
        }
        transportRoomAdapter.setDataList(dataList);
        transportRoomAdapter.notifyDataSetChanged();
    }
    // 展示所选择的详细信息
    private void showRoomDetailDlg(final TransportRoomInfoListModel.TransportRoomInfoItemModel transportRoomInfoItemModel){
        // Builds one line per room field, in fixed order, as the dialog body.
        final StringBuilder msgBuilder = new StringBuilder();
        String roomId = "room id: " + transportRoomInfoItemModel.roomId + "\n";
        String chargingCount = "charging count: " + transportRoomInfoItemModel.chargingCount + "\n";
        String className = "class name: " + transportRoomInfoItemModel.className + "\n";
        String classStartTime = "class start time: " + transportRoomInfoItemModel.classStartTime + "\n";
        String enrollment = "enrollment: " + transportRoomInfoItemModel.enrollment + "\n";
        String maxUserCount = "max user count: " + transportRoomInfoItemModel.maxUserCount + "\n";
        String ninja = "ninja: " + transportRoomInfoItemModel.ninja + "\n";
        String started = "started: " + transportRoomInfoItemModel.started + "\n";
        String teacher = "teacher: " + transportRoomInfoItemModel.teacher + "\n";
        String teacherOnlineHistory = "teacher online history: " + transportRoomInfoItemModel.teacherOnlineHistory + "\n";
        String userCount = "user count: " + transportRoomInfoItemModel.userCount + "\n";

        msgBuilder.append(roomId).append(chargingCount).append(className).append(classStartTime)
                .append(enrollment).append(maxUserCount).append(ninja).append(started).append(teacher)
                .append(teacherOnlineHistory).append(userCount);
        new MaterialDialog.Builder(this)
                .title("房间详情")
                .content(msgBuilder.toString())
                .positiveText("选择")
                .negativeText("取消")
                .onPositive((dialog, which) -> {
                    // 通过setResult()方法回传数据
                    Intent intent = new Intent();
                    // Key read by TransportActivity.onActivityResult.
                    intent.putExtra("room_string", transportRoomInfoItemModel.roomId);
                    setResult(RESULT_OK,intent);
                    // Closing this page delivers the result; cancel only dismisses the dialog.
                    finish();
                }).onNegative((dialog, which) -> dialog.dismiss())
                .build()
                .show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops list updates reaching the views after the page is gone.
        if(disposableOfData != null && (!disposableOfData.isDisposed())){
            disposableOfData.dispose();
        }
    }
}
