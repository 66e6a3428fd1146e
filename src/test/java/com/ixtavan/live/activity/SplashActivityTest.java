/*
 * Drives the app's launcher and link entry through the StartApp helpers against a test server
 * shared by every test in the class, and checks where each start leads. open() starts an intent;
 * next() yields an activity reached from it and nextIntent() an intent started next, so a test can
 * read both the screen reached and the following hop. One test covers a fresh launch into the
 * login screen, one a stored company session, and one links that the manifest's filters resolve,
 * entering by join code or by room id.
 */
package com.ixtavan.live.activity;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static com.ixtavan.live.StartApp.next;
import static com.ixtavan.live.StartApp.nextIntent;
import static com.ixtavan.live.StartApp.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baijiahulian.android.base.cache.CacheManager;
import com.baijiayun.groupclassui.global.GroupClassActivity;
import com.baijiayun.live.ui.activity.LiveRoomActivity;
import com.ixtavan.live.AppTestSupport;
import com.ixtavan.live.LiveTestRunner;
import com.ixtavan.live.R;
import com.ixtavan.live.StartApp;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(LiveTestRunner.class)
public class SplashActivityTest {

    @ClassRule
    public static final AppTestSupport.Server SERVER = new AppTestSupport.Server();

    @Test
    public void theLauncherLeadsToTheJoinCodeTabWithAGeneratedNickname() throws Exception {
        // A launch with no stored session ends on LoginActivity, with its nickname field already
        // filled in.
        open(StartApp.launcherIntent());
        LoginActivity login = (LoginActivity) next();
        EditText nickname = login.findViewById(R.id.activity_login_nick_name);
        String generated = nickname.getText().toString();
        // The generated name must be a fixed prefix plus exactly four digits; the name itself is
        // the failure message, so a mismatch shows what was generated.
        assertTrue(generated, generated.matches("用户\\d{4}"));
        // While the join-code tab is chosen, its text is opaque white (0xFFFFFFFF as an ARGB int)
        // and the SMS button is hidden.
        assertEquals(0xFFFFFFFF, ((TextView) login.findViewById(R.id.activity_login_code)).getCurrentTextColor());
        assertEquals(View.GONE, login.findViewById(R.id.send_sms_tv).getVisibility());

        // Back from the mobile tab, the join-code tab shows the generated name again.
        login.findViewById(R.id.activity_mobile_login).performClick();
        // Switching away and back must neither clear nor regenerate the name read earlier.
        login.findViewById(R.id.activity_login_code).performClick();
        assertEquals(generated, nickname.getText().toString());
    }

    @Test
    public void aSavedCompanySessionOpensTheCompanyHome() throws Exception {
        // As sign-up leaves it: a session, the details filled in, login type 2; storage may be written.
        AppTestSupport.login(SERVER.api, "1001");
        // The cache holds strings, so the login type is stored as "2", not as a number.
        CacheManager.getInstance().put("APP_CACHE_IS_REGISTER_DETAIL_FILLED", "yes");
        CacheManager.getInstance().put("APP_CACHE_LOGIN_TYPE", "2");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        open(StartApp.launcherIntent());
        // The launcher screen finishes itself and hands over to MainActivity rather than to the
        // login screen.
        assertTrue(next().isFinishing());
        assertEquals(MainActivity.class.getName(), nextIntent().getComponent().getClassName());
    }

    /** A link with the manifest's scheme, sent to the activity that the manifest's filters resolve it to. */
    private static Intent link(String query) {
        // Every category on an intent must appear in a filter for it to match, so adding BROWSABLE
        // limits the match to filters that accept links from a browser.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("ixtavanlive://enter?" + query))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        // MATCH_DEFAULT_ONLY also requires the DEFAULT category; if no filter matches,
        // resolveActivity returns null and the test fails here with a NullPointerException.
        ActivityInfo target = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY).activityInfo;
        // Setting the class makes the intent explicit, so open() starts the resolved activity
        // while the data and category stay on it to be read.
        return intent.setClassName(target.packageName, target.name);
    }

    @Test
    public void aLinkEntersByJoinCodeOrByRoomIdAsLiveOrInteractiveClass() throws Exception {
        open(link("joinCode=ms2002&userName=Tom"));
        assertTrue(next() instanceof LoginActivity);
        // A join-code link goes through LoginActivity, which then starts a room intent carrying id
        // 20002 for the code ms2002.
        assertEquals(20002L, nextIntent().getLongExtra(LiveRoomActivity.EXTRA_ROOM_ID, 0));

        open(link("roomId=20001&userNumber=7&userName=Tom&userType=0&sign=s1"));
        Intent byRoom = nextIntent();
        // Without classType, a room-id link starts a class in the live UI package and passes the
        // room id and the sign on from the query.
        assertTrue(byRoom.getComponent().getClassName().startsWith("com.baijiayun.live.ui."));
        assertEquals(20001L, byRoom.getLongExtra(LiveRoomActivity.EXTRA_ROOM_ID, 0));
        assertEquals("s1", byRoom.getStringExtra(LiveRoomActivity.EXTRA_SIGN));

        // classType=4 sends the same kind of link to GroupClassActivity instead.
        open(link("roomId=20102&userNumber=7&userName=Tom&classType=4&sign=s2"));
        Intent group = nextIntent();
        assertEquals(GroupClassActivity.class.getName(), group.getComponent().getClassName());
        assertEquals(20102L, group.getLongExtra(LiveRoomActivity.EXTRA_ROOM_ID, 0));
    }
}
