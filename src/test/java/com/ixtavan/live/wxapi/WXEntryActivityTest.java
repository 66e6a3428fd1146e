/*
 * Checks how WXEntryActivity handles requests that arrive the way the WeChat SDK delivers them.
 * startFromWeChat packs a request into a bundle, sends it to this app's package with
 * MMessageActV2, takes the started intent and creates the activity with it. A show-message request
 * with app data shows its extInfo as a toast and finishes the activity. A get-message request
 * starts the app's launcher activity.
 */
package com.ixtavan.live.wxapi;

import com.ixtavan.live.LiveTestRunner;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.GetMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(LiveTestRunner.class)
public class WXEntryActivityTest {
    private final Application mApp = RuntimeEnvironment.getApplication();

    /**
     * Sends the request the way WeChat does, with WeChat's SDK, and starts the screen it reaches.
     */
    private WXEntryActivity startFromWeChat(BaseReq req) {
        Bundle bundle = new Bundle();
        req.toBundle(bundle);
        // The bundle also carries the token entry, set by hand next to the request's own fields.
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = mApp.getPackageName();
        // The content names a send-request, and the target package is this app, so the intent is
        // addressed to it.
        args.content = "weixin://sendreq";
        args.bundle = bundle;
        MMessageActV2.send(mApp, args);
        // Robolectric records the activity start that send makes instead of launching anything, so
        // the intent is taken from the shadow.
        Intent intent = shadowOf(mApp).getNextStartedActivity();
        // Only create() runs, so the request must be handled in onCreate.
        return Robolectric.buildActivity(WXEntryActivity.class, intent).create().get();
    }

    @Test
    public void anAppMessageShowsItsInfoAndAMessageRequestOpensTheApp() {
        WXAppExtendObject appData = new WXAppExtendObject();
        appData.extInfo = "room=1024";
        ShowMessageFromWX.Req show = new ShowMessageFromWX.Req();
        show.message = new WXMediaMessage(appData);
        // The activity is already finishing after create, and the toast shows the app data's
        // extInfo.
        assertTrue(startFromWeChat(show).isFinishing());
        assertEquals("room=1024", ShadowToast.getTextOfLatestToast());

        ComponentName launcher = new ComponentName(mApp, "com.ixtavan.live.activity.SplashActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        // Registering SplashActivity with a main/launcher filter gives the package manager a
        // launch target to resolve.
        shadowOf(mApp.getPackageManager()).addActivityIfNotPresent(launcher);
        shadowOf(mApp.getPackageManager()).addIntentFilterForActivity(launcher, filter);
        startFromWeChat(new GetMessageFromWX.Req());
        // The get-message request leads to the next started activity being the launcher.
        assertEquals(launcher, shadowOf(mApp).getNextStartedActivity().getComponent());
    }
}
