/*
 * Checks TransportRoomServer's WebSocket exchange against an OkHttp MockWebServer. The client
 * reaches the server through the live.server system property on the path /ws, sends an
 * all-room-info request, and should emit only the all_room_info_res reply on its all-room-info
 * observable. The mock answers each message with a room_info_res reply first and the all-room
 * reply second, so a count of one shows that the other type is skipped.
 */
package com.ixtavan.live.network;

import com.ixtavan.live.LiveTestRunner;
import static org.junit.Assert.assertEquals;

import com.ixtavan.live.data.model.TransportRoomInfoListModel;
import com.ixtavan.live.utils.JsonUtils;
import com.google.gson.GsonBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;

import io.reactivex.observers.TestObserver;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(LiveTestRunner.class)
public class TransportRoomServerTest {

    @Test
    public void allRoomInfoIsAskedOnTheLocalServerAndOnlyItsAnswerIsParsed() throws Exception {
        // Replies are parsed with JsonUtils' shared Gson, which is set up before any message can
        // arrive.
        JsonUtils.initGson(new GsonBuilder());
        MockWebServer server = new MockWebServer();
        StringBuilder asked = new StringBuilder();
        server.enqueue(new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onMessage(WebSocket webSocket, String text) {
                asked.append(text);
                webSocket.send("{\"message_type\":\"room_info_res\",\"room_info_list\":[]}");
                webSocket.send("{\"message_type\":\"all_room_info_res\",\"room_info_list\":[{\"class_id\":\"2001\","
                        + "\"class_name\":\"数学\",\"chanrging_count\":3,\"user_count\":5,\"started\":true}]}");
            }
        }));
        server.start();
        // The property points the client at the mock server; finally clears it so later tests
        // don't reach a server that has shut down.
        System.setProperty("live.server", server.url("/").toString());
        try {
            // As TransportRoomListActivity does: subscribe, connect, then ask at once.
            TransportRoomServer roomServer = new TransportRoomServer("test-video-sinker-2.live-vendor.example");
            // Subscribing before connect and request keeps the reply from being emitted before the
            // observer exists.
            TestObserver<TransportRoomInfoListModel> rooms = roomServer.getObservableOfAllRoomInfo().test();
            roomServer.connect();
            roomServer.requestAllRoomInfo();

            // awaitCount waits for one value, up to its default timeout; the exact count is
            // asserted after the request checks.
            rooms.awaitCount(1);
            assertEquals("/ws", server.takeRequest().getPath());
            assertEquals("{\"message_type\":\"all_room_info_req\"}", asked.toString());
            rooms.assertValueCount(1);
            TransportRoomInfoListModel.TransportRoomInfoItemModel room = rooms.values().get(0).roomInfoList.get(0);
            assertEquals("2001", room.roomId);
            assertEquals("数学", room.className);
            // The 3 and 5 come from the mock reply's count fields, so these lines check how the
            // reply's fields map onto the item model.
            assertEquals(3, room.chargingCount);
            assertEquals(5, room.userCount);
        } finally {
            System.clearProperty("live.server");
            server.shutdown();
        }
    }
}
