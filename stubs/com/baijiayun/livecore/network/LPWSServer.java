/*
 * Stand-in for the live-class SDK's websocket server connection, over the websocket client
 * replacement. It connects to ws://HOST/ for the host it is given, or, when the system property
 * live.server names the local API server replacement (http://127.0.0.1:PORT/), to that server's
 * ws path, so that no run reaches the host the code names.
 */
package com.baijiayun.livecore.network;

import android.text.TextUtils;

import com.baijiahulian.common.networkv2_ws.BJWebSocketClient;
import com.baijiayun.livecore.utils.LPLogger;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import okhttp3.HttpUrl;

public class LPWSServer implements BJWebSocketClient.BJWebSocketListener {

    protected BJWebSocketClient wsClient;
    private final PublishSubject<JsonObject> messages = PublishSubject.create();

    public LPWSServer(String url) {
        String server = System.getProperty("live.server");
        String address = TextUtils.isEmpty(server) ? "ws://" + url + "/"
                : HttpUrl.get(server).resolve("ws").toString().replaceFirst("^http", "ws");
        wsClient = new BJWebSocketClient(address, this);
    }

    public void connect() {
        wsClient.connect();
    }

    /** Every JSON object message the server sends. */
    public Observable<JsonObject> getObservableOfMessage() {
        return messages;
    }

    @Override
    public void onMessage(BJWebSocketClient wsClient, String message) {
        try {
            JsonElement element = new JsonParser().parse(message);
            if (element.isJsonObject()) {
                messages.onNext(element.getAsJsonObject());
            }
        } catch (JsonParseException e) {
            LPLogger.e("ws message is not json: " + message);
        }
    }

    @Override
    public void onFailure(BJWebSocketClient wsClient, Throwable exception) {
        LPLogger.e("ws failure: " + exception);
    }
}
