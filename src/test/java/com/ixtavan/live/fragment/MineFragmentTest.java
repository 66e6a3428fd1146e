/*
 * Covers the Mine tab of the main screen for partners 1001 and 1002. home() opens the main screen,
 * waits until the user-centre item is cached, selects the third tab and waits until the contact's
 * name shows. Each test then clicks entries and inspects the started intents, dialogs, toasts and
 * progress text. clicked() idles the main looper before reading the next started activity, so work
 * posted by the click runs first. The upgrade test changes the app version the shared server
 * reports and puts it back in a finally block, so the other tests still see an update on offer.
 */
package com.ixtavan.live.fragment;

import static android.os.Looper.getMainLooper;
import static com.ixtavan.live.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.design.widget.TabLayout;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.baijiahulian.android.base.activity.WebViewActivity;
import com.baijiahulian.android.base.cache.CacheManager;
import com.baijiahulian.android.base.user.UserAccount;
import com.ixtavan.live.AppTestSupport;
import com.ixtavan.live.LiveApplication;
import com.ixtavan.live.LiveTestRunner;
import com.ixtavan.live.R;
import com.ixtavan.live.StartApp;
import com.ixtavan.live.activity.EditNameActivity;
import com.ixtavan.live.activity.EditProFileActivity;
import com.ixtavan.live.activity.ForgetPwdActivity;
import com.ixtavan.live.activity.LoginActivity;
import com.ixtavan.live.activity.MainActivity;
import com.ixtavan.live.activity.MineDownloadActivity;
import com.ixtavan.live.activity.UserFeedbackActivity;
import com.ixtavan.live.data.User;
import com.ixtavan.live.data.model.UserCenterModel;
import com.ixtavan.live.utils.DeployUtil;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(LiveTestRunner.class)
public class MineFragmentTest {

    @ClassRule
    public static final AppTestSupport.Server SERVER = new AppTestSupport.Server();

    /** Where the server replacement serves. */
    private static String base() {
        // Page and storage URLs served by the test server are compared against this base, which is
        // read from the system property named by LiveApplication.SERVER_PROPERTY.
        return System.getProperty(LiveApplication.SERVER_PROPERTY);
    }

    /**
     * The company home's Mine tab for a user of the partner, chosen once the home has cached the
     * user centre, and shown once the server's data of the user has come.
     */
    private static MainActivity home(String partnerId, String contact) throws Exception {
        MainActivity home = AppTestSupport.openMain(SERVER.api, partnerId);
        // The cache check runs before the tab switch, so the tab's entries can read the cached
        // user-centre data when they are built.
        await(() -> CacheManager.getInstance().getModel("userCenterHomePage", UserCenterModel.UserCenterItemModel.class) != null);
        ((TabLayout) home.findViewById(R.id.tablayout)).getTabAt(2).select();
        // The null check comes first because the tab's view may not be inflated yet while await
        // keeps polling.
        await(() -> home.findViewById(R.id.activity_mine_name) != null && text(home, R.id.activity_mine_name).equals(contact));
        return home;
    }

    private static String text(Activity activity, int id) {
        // Throws if the view is missing or is not a TextView, which fails the test at that line.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Intent clicked(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
        // Reads from the application's shadow, so starts made through the application context are
        // caught too. The intent is taken off the queue, and the result is null if the click
        // started nothing.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void showsTheUserAndOpensItsPages() throws Exception {
        MainActivity home = home("1001", "王晨光");
        assertEquals("教室容量 200", text(home, R.id.activity_mine_room));
        // The home page's entry as the home screen has cached it from the user centre.
        assertEquals("live-site.example", text(home, R.id.activity_mine_homepage_url));
        // Awaited because the version check finishes some time after the tab first shows.
        await(() -> text(home, R.id.activity_mine_version).equals("有新版本"));

        Intent tutorial = clicked(home, R.id.activity_mine_instruction);
        assertEquals(WebViewActivity.class.getName(), tutorial.getComponent().getClassName());
        // Both help pages are built as the deploy endpoint plus a fixed path.
        assertEquals(DeployUtil.getDeployEndPoint() + "default/auth/toturial", tutorial.getStringExtra("url"));
        assertEquals(DeployUtil.getDeployEndPoint() + "default/auth/mobileProtocol",
                clicked(home, R.id.activity_mine_conditions).getStringExtra("url"));
        // The home page opens as a view intent, so its URL is in the data and not in an extra.
        assertEquals(base() + "page/home", clicked(home, R.id.activity_mine_homepage).getDataString());
        // No cached business entry: the fixed link.
        CacheManager.getInstance().remove("userCenterBusiness");
        assertTrue(clicked(home, R.id.activity_mine_business).getDataString().startsWith("http://p.qiao.baidu.com/im/index"));
        assertEquals(MineDownloadActivity.class.getName(), clicked(home, R.id.activity_mine_downloading).getComponent().getClassName());
        assertEquals(UserFeedbackActivity.class.getName(), clicked(home, R.id.activity_user_feedback).getComponent().getClassName());
    }

    @Test
    public void upgradeDownloadsAndInstallsOrSaysNone() throws Exception {
        MainActivity home = home("1001", "王晨光");
        home.findViewById(R.id.activity_mine_upgrade).performClick();
        // Not the home screen's own offer, which has the version in its title.
        MaterialDialog dialog = AppTestSupport.awaitDialog(d -> d.getTitleView().getText().toString().equals("版本升级"));
        assertEquals("1. 回放列表支持分页\n2. 修复已知问题", dialog.getContentView().getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("正在升级", text(home, R.id.activity_mine_version));
        // Confirming the upgrade changes the version label at once and shows a toast.
        assertEquals("正在下载最新安装包", ShadowToast.getTextOfLatestToast());
        // The install intent points at the APK in the cache directory through a content URI.
        assertEquals("content://com.xiaoyangbao.education.upgradefileprovider/cache/baijiayun_zhibo.apk", StartApp.nextIntent().getDataString());

        // 1.0.1 is taken here as no newer than the installed app, so the same click reports the
        // app as up to date.
        SERVER.api.setAppVersion("1.0.1");
        try {
            home.findViewById(R.id.activity_mine_upgrade).performClick();
            await(() -> home.findViewById(R.id.svprogresshud_text) != null);
            assertEquals("已经是最新版本了", text(home, R.id.svprogresshud_text));
        } finally {
            // The finally block restores 1.2.0 even if an assertion fails, because SERVER is
            // shared by every test in the class.
            SERVER.api.setAppVersion("1.2.0");
        }
    }

    @Test
    public void editProfileChangesAvatarAndNameAndOpensPasswordChange() throws Exception {
        // The other partner, as this changes the partner's name and avatar on the server.
        MainActivity home = home("1002", "李星河");
        Intent edit = clicked(home, R.id.mine_edit_iv);
        // The click only records the intent, so the test replays it in an activity that
        // Robolectric builds.
        EditProFileActivity profile = Robolectric.buildActivity(EditProFileActivity.class, edit).setup().get();
        assertEquals("李星河", text(profile, R.id.activity_edit_tv_name));

        // Avatar: the camera stand-in's picture is uploaded and kept on the user.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        clicked(profile, R.id.activity_edit_rl_avatar);
        clicked(profile, R.id.activity_edit_tv_picture_camera);
        User user = (User) UserAccount.getInstance().getCurrentUser();
        // An avatar URL under base() + "storage/" shows the upload finished and the user object
        // was updated.
        await(() -> user.avatar != null && user.avatar.startsWith(base() + "storage/"));

        // Name: an empty one is refused, another one saved.
        Intent editName = clicked(profile, R.id.activity_edit_rl_name);
        EditNameActivity name = Robolectric.buildActivity(EditNameActivity.class, editName).setup().get();
        EditText field = name.findViewById(R.id.activity_edit_name_et_name);
        assertEquals("李星河", field.getText().toString());
        // The delete icon clears the field, so the next confirm sends an empty name.
        clicked(name, R.id.activity_edit_name_iv_delete);
        clicked(name, R.id.activity_edit_name_btn_confirm);
        assertEquals("姓名不能为空", text(name, R.id.svprogresshud_text));
        // After the refusal the screen stays open for another try.
        assertFalse(name.isFinishing());
        field.setText("李老师");
        // Idling lets work posted on the text change run before confirming.
        shadowOf(getMainLooper()).idle();
        clicked(name, R.id.activity_edit_name_btn_confirm);
        await(name::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(name).getResultCode());
        // The result is handed to the profile screen by hand, since the name screen was not really
        // started from it.
        shadowOf(profile).receiveResult(editName, Activity.RESULT_OK, null);
        assertEquals("李老师", text(profile, R.id.activity_edit_tv_name));

        // Password: the reset screen as a change.
        Intent password = clicked(profile, R.id.activity_edit_rl_password);
        ForgetPwdActivity change = Robolectric.buildActivity(ForgetPwdActivity.class, password).setup().get();
        // Reusing the reset screen as a change is shown only by its toolbar title, which the test
        // compares with the change-password string.
        assertEquals(change.getString(R.string.edit_change_password), change.getToolbar().getTitle().toString());

        // Back on the tab: the new name, and the new avatar once loaded.
        shadowOf(home).receiveResult(edit, Activity.RESULT_OK, null);
        assertEquals("李老师", text(home, R.id.activity_mine_name));
        ImageView avatar = home.findViewById(R.id.activity_mine_avatar);
        await(() -> avatar.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void logoutEndsTheSessionAndOpensTheLoginScreen() throws Exception {
        MainActivity home = home("1001", "王晨光");
        home.findViewById(R.id.activity_mine_logout).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertFalse(UserAccount.getInstance().isLogin());
        // Logging out also removes the cached last-login account.
        assertEquals(null, CacheManager.getInstance().getModel("LAST_LOGIN_USER_ACCOUNT", User.class));
        assertEquals(LoginActivity.class.getName(), StartApp.nextIntent().getComponent().getClassName());
        // The home screen finishes as the login screen starts.
        assertTrue(home.isFinishing());
    }
}
