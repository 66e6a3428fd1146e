/*
 * Checks that DeployUtil.getDeployEndPoint picks its base URL from DeployManager's mode, and that
 * once LiveSDK.customEnvironmentPrefix is set, the prefix decides it.
 */
package com.ixtavan.live.utils;

import com.ixtavan.live.LiveTestRunner;
import static org.junit.Assert.assertEquals;

import com.baijiahulian.android.base.utils.DeployManager;
import com.baijiahulian.android.base.utils.DeployManager.DeployMode;
import com.baijiayun.livecore.LiveSDK;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(LiveTestRunner.class)
public class DeployUtilTest {

    @Test
    public void endPointFollowsTheDeployModeAndACustomDomain() {
        // With no mode set, the production host comes back.
        assertEquals("https://www.videohost.example/", DeployUtil.getDeployEndPoint());
        DeployManager.getInstance().setMode(DeployMode.Debug);
        assertEquals("https://test-www.videohost.example/", DeployUtil.getDeployEndPoint());
        DeployManager.getInstance().setMode(DeployMode.Beta);
        assertEquals("https://beta-www.videohost.example/", DeployUtil.getDeployEndPoint());

        // A private domain from a join or a deep link takes over.
        LiveSDK.customEnvironmentPrefix = "school";
        // Set while the mode is still Beta, the prefix yields a prefixed beta host in place of the
        // plain beta one.
        assertEquals("https://school.beta-at.videohost.example/", DeployUtil.getDeployEndPoint());
    }
}
