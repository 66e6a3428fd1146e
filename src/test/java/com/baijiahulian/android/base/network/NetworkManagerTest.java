/*
 * Drives NetworkManager against a local MockWebServer, with a logged-in user whose token goes into
 * each call. One test checks the signed query and form body, and how the code/msg/data/ts envelope
 * becomes the listener's model and timestamp. Another maps each kind of failure to the code the
 * listener receives. A third checks that cancel drops a sender's call while it is in flight.
 */
package com.baijiahulian.android.base.network;

import static com.ixtavan.live.AppTestSupport.result;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.baijiahulian.android.base.exceptions.NetworkException;
import com.baijiahulian.android.base.user.UserAccount;
import com.baijiahulian.android.base.utils.Filter;
import com.baijiahulian.android.base.utils.JsonUtils;
import com.google.gson.Gson;
import com.ixtavan.live.AppTestSupport.Result;
import com.ixtavan.live.data.User;
import com.ixtavan.live.network.LiveApiSignature;
import com.ixtavan.live.utils.MD5Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class NetworkManagerTest {
    private final MockWebServer mServer = new MockWebServer();
    /**
     * Records each server code the filter is shown, in order of arrival; index 1 therefore holds
     * the second failing response's code, since the 401 comes first.
     */
    private final List<Integer> mFilteredCodes = new ArrayList<>();
    private NetworkManager mNetworkManager;

    static class Room {
        String name;
    }

    @Before
    public void setUp() throws Exception {
        // Gson and the logged-in user are set up before any call, because the calls are expected
        // to parse with JsonUtils and to carry user 7's token.
        JsonUtils.initGson(new Gson());
        UserAccount.getInstance().initialize(RuntimeEnvironment.getApplication(), User.class);
        User user = new User();
        user.userId = 7;
        user.token = "token-7";
        UserAccount.getInstance().loginWithUserInfo(user);

        mServer.start();
        mNetworkManager = new NetworkManager();
        mNetworkManager.initialize(RuntimeEnvironment.getApplication(), mServer.url("/").toString(),
                new LiveApiSignature(), new Filter<Integer>() {
                    @Override
                    public boolean filter(Integer code, String message) {
                        mFilteredCodes.add(code);
                        // Because the filter claims only 401, the manager treats that code as
                        // handled; every other server code reaches the listener as a server error.
                        return code == 401;
                    }
                });
    }

    @After
    public void tearDown() throws Exception {
        mServer.shutdown();
    }

    private <T> Result<T> get(String api, Class<T> clazz) throws InterruptedException {
        // Shorthand for a GET that passes null both for the parameter map and for the argument
        // after it.
        return result(l -> mNetworkManager.get(this, api, null, null, clazz, l));
    }

    @Test
    public void signedGetAndPostParseTheEnvelope() throws Exception {
        mServer.enqueue(new MockResponse().setBody("{\"code\":0,\"msg\":\"\",\"data\":{\"name\":\"math\"},\"ts\":1500}"));
        mServer.enqueue(new MockResponse().setBody("{\"code\":0,\"msg\":\"ok\",\"data\":\"done\"}"));

        Map<String, String> params = new HashMap<>();
        params.put("room_id", "12");
        params.put("query", "语文 & 数学=1#2");
        Result<Room> room = result(l -> mNetworkManager.get(this, "liveapp/room", params, null, Room.class, l));
        assertEquals("math", room.model.name);
        // The envelope's ts becomes the listener's timestamp. The later POST envelope has no ts
        // and yields -1.
        assertEquals(1500, room.timestamp);
        HttpUrl url = mServer.takeRequest().getRequestUrl();
        assertEquals("/liveapp/room", url.encodedPath());
        assertEquals("12", url.queryParameter("room_id"));
        // A value containing spaces, '&', '=' and '#' reads back whole, so the manager encodes
        // query values rather than splicing them in raw.
        assertEquals("语文 & 数学=1#2", url.queryParameter("query"));
        assertEquals("token-7", url.queryParameter("auth_token"));
        // The signature is the MD5 of the token, the path's segments, the timestamp and the salt,
        // all joined by '$'. For liveapp/room this gives token-7$liveapp$room$<timestamp>$<salt>,
        // with the last two values read back from the request itself.
        assertEquals(MD5Utils.getMD5("token-7$liveapp$room$" + url.queryParameter("timestamp") + "$"
                + url.queryParameter("salt")), url.queryParameter("signature"));

        Result<String> modified = result(l -> mNetworkManager.post(this, "liveapp/modify", Collections.singletonMap("title", "new"), null, String.class, l));
        assertEquals("done", modified.model);
        assertEquals(-1, modified.timestamp);
        RecordedRequest post = mServer.takeRequest();
        assertEquals("POST", post.getMethod());
        String body = post.getBody().readUtf8();
        // The POST carries its parameter, the token and a signature in its form body; the body
        // doubles as the assertion message, so a failure shows what was sent.
        assertTrue(body, body.contains("title=new") && body.contains("auth_token=token-7") && body.contains("signature="));
    }

    @Test
    public void failuresReportTheirCodesAndFiltersSeeServerCodes() throws Exception {
        mServer.enqueue(new MockResponse().setBody("{\"code\":401,\"msg\":\"expired\"}"));
        mServer.enqueue(new MockResponse().setBody("{\"code\":1001,\"msg\":\"no room\"}"));
        mServer.enqueue(new MockResponse().setResponseCode(500));
        mServer.enqueue(new MockResponse().setBody("<html>"));

        NetworkException handled = get("liveapp/room", Room.class).exception;
        // The filter claimed 401, so the listener sees the interrupt code, still with the server's
        // msg.
        assertEquals(NetworkConfig.CODE_REQUEST_Response_interrupt, handled.getCode());
        assertEquals("expired", handled.getMessage());
        NetworkException server = get("liveapp/room", Room.class).exception;
        assertEquals(1001, server.getCode());
        assertEquals("no room", server.getMessage());
        assertEquals(Integer.valueOf(1001), mFilteredCodes.get(1));
        // An HTTP error status with no envelope is reported by the status itself, here 500.
        assertEquals(500, get("liveapp/room", Room.class).exception.getCode());
        NetworkException badBody = get("liveapp/room", Room.class).exception;
        // A body that cannot be parsed becomes a local error that keeps the parse exception.
        assertEquals(NetworkConfig.CODE_REQUEST_Exception_Local, badBody.getCode());
        assertTrue(badBody.getOriginException() != null);

        mServer.shutdown();
        // With the server shut down the connection fails, which gives the local code and the fixed
        // offline message.
        NetworkException offline = get("liveapp/room", Room.class).exception;
        assertEquals(NetworkConfig.CODE_REQUEST_Exception_Local, offline.getCode());
        assertEquals("请检查网络连接", offline.getMessage());
    }

    @Test
    public void cancelDropsTheCallsOfItsSender() throws Exception {
        // The dispatcher answers every request and delays only the body of liveapp/slow, by 300
        // ms, so that call is still in flight when it is cancelled.
        mServer.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                MockResponse response = new MockResponse().setBody("{\"code\":0,\"msg\":\"\",\"data\":\"x\"}");
                return request.getPath().startsWith("/liveapp/slow")
                        ? response.setBodyDelay(300, TimeUnit.MILLISECONDS) : response;
            }
        });
        Object sender = new Object();
        Result<String> cancelled = new Result<>();
        mNetworkManager.get(sender, "liveapp/slow", null, null, String.class, cancelled);
        // Waits until the server has received the slow request, so cancel acts on a call that has
        // already been sent.
        mServer.takeRequest(5, TimeUnit.SECONDS);
        mNetworkManager.cancel(sender);

        // The fast call, sent for this test object rather than the cancelled sender, still gets
        // its answer.
        Result<String> other = result(l -> mNetworkManager.get(this, "liveapp/fast", null, null, String.class, l));
        assertEquals("x", other.model);
        assertNull(cancelled.exception);
        assertNull(cancelled.model);
    }
}
