/*
 * Replacement for the helper library's websocket client, handing on to OkHttp's WebSocket.
 * Messages sent before the socket opens are queued by OkHttp and go out once it is open.
 */
package com.baijiahulian.common.networkv2_ws;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public class BJWebSocketClient {

    public interface BJWebSocketListener {
        void onMessage(BJWebSocketClient client, String message);

        void onFailure(BJWebSocketClient client, Throwable exception);
    }

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final String address;
    private final BJWebSocketListener listener;
    private WebSocket webSocket;

    public BJWebSocketClient(String address, BJWebSocketListener listener) {
        this.address = address;
        this.listener = listener;
    }

    public void connect() {
        webSocket = CLIENT.newWebSocket(new Request.Builder().url(address).build(), new WebSocketListener() {
            @Override
            public void onMessage(WebSocket webSocket, String text) {
                listener.onMessage(BJWebSocketClient.this, text);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                listener.onFailure(BJWebSocketClient.this, t);
            }
        });
    }

    public void sendMessage(String message) {
        webSocket.send(message);
    }
}
