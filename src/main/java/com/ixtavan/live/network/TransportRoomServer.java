/*
 * Wraps a websocket connection to a room server: callers send an all_room_info_req message and
 * receive all_room_info_res replies as TransportRoomInfoListModel items through one cached stream.
 */
package com.ixtavan.live.network;

import com.ixtavan.live.data.model.TransportRoomInfoListModel;
import com.ixtavan.live.utils.JsonUtils;
import com.baijiahulian.common.networkv2_ws.BJWebSocketClient;
import com.baijiayun.livecore.network.LPWSServer;
import com.baijiayun.livecore.utils.LPFlowable;
import com.baijiayun.livecore.utils.LPWSResponseEmitterFlowable;
import com.google.gson.JsonObject;

import io.reactivex.Observable;

public class TransportRoomServer extends LPWSServer {

    private static final String TP_ROOM_ALL_ROOM_INFO_REQ = "all_room_info_req"; //获取所有房间的信息
    private static final String TP_ROOM_SPECIFIC_ROOM_INFO = "room_info_req"; //获取某个特定房间的信息

    private static final String TP_ROOM_ALL_ROOM_INFO_RES = "all_room_info_res"; //所有房间的信息 响应

    //所有房间信息的observable
    private Observable<TransportRoomInfoListModel> observableOfAllRoomInfo;

    public TransportRoomServer(String url)
    {
        super(url);
    }

    /**
     * Builds the stream on the first call and returns that same instance afterwards; it listens
     * for the all_room_info_res type and parses each reply into the model class.
     */
    public Observable<TransportRoomInfoListModel> getObservableOfAllRoomInfo(){
        if(observableOfAllRoomInfo == null){
            observableOfAllRoomInfo = LPFlowable.create(new LPWSResponseEmitterFlowable<TransportRoomInfoListModel>(this, TransportRoomInfoListModel.class, TP_ROOM_ALL_ROOM_INFO_RES)).toObservable();
        }
        return observableOfAllRoomInfo;
    }
    
    /**
     * Sends {"message_type":"all_room_info_req"}; the answer arrives on
     * getObservableOfAllRoomInfo, not as a return value.
     */
    public void requestAllRoomInfo(){
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("message_type", TP_ROOM_ALL_ROOM_INFO_REQ);
        sendRequest(jsonObject);
    }



    @Override
    public void onFailure(BJWebSocketClient wsClient, Throwable exception) {

    }

    /**
     * Serializes the object to a JSON string and sends it over the inherited websocket client.
     */
    public void sendRequest(JsonObject jsonObject){
        wsClient.sendMessage(JsonUtils.toString(jsonObject));
    }

}
