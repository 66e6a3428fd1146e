/*
 * Robolectric tests of the main screen against a test server shared by the whole class. Opening
 * the screen caches the user-centre entries and offers an upgrade. Once the server's minimum
 * version is raised to 1.1.0, the same offer returns as a dialog that cannot be dismissed and
 * starts a download service. A join-by-code dialog is also covered: it is prefilled from the
 * cache, rejects an empty code, and fills an empty nickname with a generated one, keeping both
 * values in the cache.
 */
package com.ixtavan.live.activity;

import static com.ixtavan.live.AppTestSupport.await;
import static com.ixtavan.live.StartApp.next;
import static com.ixtavan.live.StartApp.nextIntent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.baijiahulian.android.base.cache.CacheManager;
import com.baijiayun.live.ui.LiveRoomTripleActivity;
import com.baijiayun.live.ui.activity.LiveRoomActivity;
import com.ixtavan.live.AppTestSupport;
import com.ixtavan.live.LiveTestRunner;
import com.ixtavan.live.R;
import com.ixtavan.live.data.model.UserCenterModel;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(LiveTestRunner.class)
public class MainActivityTest {

    /**
     * One server serves every test in the class, so any test that changes its settings must put
     * them back, as the finally block below does.
     */
    @ClassRule
    public static final AppTestSupport.Server SERVER = new AppTestSupport.Server();

    /**
     * Waits for a dialog whose title matches exactly; the title text includes the offered version.
     */
    private static MaterialDialog awaitDialog(String title) throws Exception {
        return AppTestSupport.awaitDialog(d -> d.getTitleView().getText().toString().equals(title));
    }

    @Test
    public void onOpenTheUserCentreIsCachedAndANewerVersionOfferedForcedBelowTheOldestKept() throws Exception {
        AppTestSupport.openMain(SERVER.api, "1001");
        MaterialDialog offer = awaitDialog("版本升级1.2.0");
        assertEquals("1. 回放列表支持分页\n2. 修复已知问题", offer.getContentView().getText().toString());
        // The user-centre entries are cached asynchronously, so the home-page entry is polled for
        // before the business entry is read.
        await(() -> CacheManager.getInstance().getModel("userCenterHomePage", UserCenterModel.UserCenterItemModel.class) != null);
        assertEquals("商务咨询", CacheManager.getInstance().getModel("userCenterBusiness", UserCenterModel.UserCenterItemModel.class).title);

        // This raises the server's minimum version above the one the first offer was made under,
        // which turns the offer into a forced one.
        SERVER.api.setMinAppVersion("1.1.0");
        try {
            MainActivity.launch(RuntimeEnvironment.getApplication());
            next();
            // The first offer is still tracked, so it is excluded by identity; otherwise the
            // same-titled earlier dialog would match at once.
            MaterialDialog forced = AppTestSupport.awaitDialog(d -> d != offer && d.getTitleView().getText().toString().equals("版本升级1.2.0"));
            assertFalse(shadowOf(forced).isCancelable());
            // Accepting the forced upgrade opens a progress dialog and starts the download
            // service. The service's extras carry the force flag and the APK URL.
            forced.getActionButton(DialogAction.POSITIVE).performClick();
            assertNotNull(awaitDialog("正在下载最新版本").getCustomView().findViewById(R.id.pb_upgrade_notification_in_app));
            Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertTrue(download.getBooleanExtra("force_upgrade", false));
            assertTrue(download.getStringExtra("apk_url").endsWith("/apk/live-1.2.0.apk"));
        } finally {
            // Restores the shared server setting even if an assertion failed.
            SERVER.api.setMinAppVersion("1.0.0");
        }
    }

    @Test
    public void joinByCodeEntersWithTheGivenOrAGeneratedNickname() throws Exception {
        // The cached code is what the dialog shows in its first field.
        CacheManager.getInstance().put("join_code", "ms2002");
        MainActivity main = AppTestSupport.openMain(SERVER.api, "1001");
        main.getToolbar().getMenu().performIdentifierAction(R.id.menu_add_enter, 0);
        MaterialDialog join = awaitDialog("加入课程");
        ViewGroup inputs = (ViewGroup) join.getCustomView();
        assertEquals("ms2002", ((EditText) inputs.getChildAt(0)).getText().toString());
        ((EditText) inputs.getChildAt(0)).setText("");
        // With the code cleared, the tip appears in the progress HUD and no room activity is
        // started.
        join.getActionButton(DialogAction.POSITIVE).performClick();
        await(() -> main.findViewById(R.id.svprogresshud_text) != null
                && "请输入参加码".equals(((TextView) main.findViewById(R.id.svprogresshud_text)).getText().toString()));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        ((EditText) inputs.getChildAt(0)).setText("mt2002");
        ((EditText) inputs.getChildAt(1)).setText("");
        join.getActionButton(DialogAction.POSITIVE).performClick();
        Intent room = nextIntent();
        assertEquals(LiveRoomTripleActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("mt2002", room.getStringExtra(LiveRoomActivity.EXTRA_CODE));
        String generated = room.getStringExtra(LiveRoomActivity.EXTRA_NAME);
        assertTrue(generated, generated.matches("用户\\d{4}"));
        // Both the generated name and the code are written back to the cache for the next visit.
        assertEquals(generated, CacheManager.getInstance().getString("user_name"));
        assertEquals("mt2002", CacheManager.getInstance().getString("join_code"));
    }
}
