package com.ixtavan.live;

import static com.ixtavan.live.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.baijiahulian.android.base.cache.CacheManager;
import com.baijiahulian.android.base.exceptions.NetworkException;
import com.baijiahulian.android.base.network.NetworkManager;
import com.baijiahulian.android.base.user.UserAccount;
import com.ixtavan.live.data.User;
import com.ixtavan.live.data.model.AreaListModel;
import com.ixtavan.live.data.model.LoginModel;
import com.ixtavan.live.network.WebServer;
import com.ixtavan.live.utils.DeployUtil;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(LiveTestRunner.class)
public class LiveApplicationTest {

    @ClassRule
    public static final AppTestSupport.Server SERVER = new AppTestSupport.Server();


    @Test
    public void restartRestoresTheSessionAndSignedCallsReachTheServer() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof LiveApplication);
        // An anonymous token from the server, kept as the last user, as a login would.
        final LoginModel[] token = new LoginModel[1];
        WebServer.getInstance().getAnonymousToken(this, RuntimeEnvironment.getApplication(), new Listener<LoginModel>() {
            @Override
            public void onSuccess(LoginModel model, long timestamp) {
                token[0] = model;
            }
        });
        await(() -> token[0] != null);
        User user = new User();
        user.token = token[0].authToken;
        user.mobile = "13800000001";
        user.showPlayback = true;
        user.customDomain = "school";
        UserAccount.getInstance().loginWithUserInfo(user);
        CacheManager.getInstance().put("DEPLOY", "BETA");

        // The next start: the same process state is built again from the cache.
        RuntimeEnvironment.getApplication().onCreate();
        assertTrue(UserAccount.getInstance().isLogin());
        assertEquals(token[0].authToken, UserAccount.getInstance().getCurrentUser().getToken());
        assertEquals("13800000001", AppConstants.mobile);
        assertTrue(AppConstants.showPlaybackTab);
        assertTrue(DeployUtil.getDeployEndPoint().startsWith("https://school.beta-"));

        // After login the endpoint is rebuilt from the deploy hosts; calls still reach the server.
        NetworkManager.getInstance().updateEndPoint(DeployUtil.getDeployEndPoint());
        final String[] done = new String[1];
        WebServer.getInstance().getAreaInfo(this, new Listener<AreaListModel>() {
            @Override
            public void onSuccess(AreaListModel model, long timestamp) {
                done[0] = "ok";
            }
        });
        await(() -> done[0] != null);
        assertEquals("ok", done[0]);
    }

    private abstract static class Listener<T> implements NetworkManager.NetworkListener<T> {
        @Override
        public void onFailure(NetworkException exception) {
            throw new AssertionError(exception.getCode() + " " + exception.getMessage());
        }
    }
}
