package com.ixtavan.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.baijiahulian.android.base.cache.CacheManager;
import com.baijiahulian.android.base.network.NetworkManager;
import com.baijiahulian.android.base.user.UserAccount;
import com.ixtavan.live.data.User;
import com.ixtavan.live.data.model.AreaListModel;
import com.ixtavan.live.network.WebServer;
import com.ixtavan.live.utils.DeployUtil;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(LiveTestRunner.class)
public class LiveApplicationTest {

    @ClassRule
    public static final AppTestSupport.Server SERVER = new AppTestSupport.Server();

    @Test
    public void restartRestoresTheSessionAndSignedCallsReachTheServer() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof LiveApplication);
        // An anonymous token from the server, kept as the last user, as a login would.
        String token = AppTestSupport.anonymousToken();
        User user = new User();
        user.token = token;
        user.mobile = "13800000001";
        user.showPlayback = true;
        user.customDomain = "school";
        UserAccount.getInstance().loginWithUserInfo(user);
        CacheManager.getInstance().put("DEPLOY", "BETA");

        // The next start, in a new process: its state is built again from the cache.
        ReflectionHelpers.setStaticField(UserAccount.class, "sUserAccount", null);
        RuntimeEnvironment.getApplication().onCreate();
        assertTrue(UserAccount.getInstance().isLogin());
        assertEquals(token, UserAccount.getInstance().getCurrentUser().getToken());
        assertEquals("13800000001", AppConstants.mobile);
        assertTrue(AppConstants.showPlaybackTab);
        assertTrue(DeployUtil.getDeployEndPoint().startsWith("https://school.beta-"));

        // After login the endpoint is rebuilt from the deploy hosts; calls still reach the server.
        NetworkManager.getInstance().updateEndPoint(DeployUtil.getDeployEndPoint());
        AppTestSupport.<AreaListModel>call(l -> WebServer.getInstance().getAreaInfo(this, l));
    }
}
