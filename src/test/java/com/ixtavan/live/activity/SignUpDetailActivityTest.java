/*
 * Tests the details form of a logged-in user against a shared test server. An invalid email is
 * reported on the field at once, and nothing is sent. A valid submission shows a success dialog
 * whose button opens the main screen. The second test destroys the screen right after submitting
 * and expects the cached detail flag to be set anyway.
 */
package com.ixtavan.live.activity;

import static android.os.Looper.getMainLooper;
import static com.ixtavan.live.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.TextInputLayout;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.baijiahulian.android.base.cache.CacheManager;
import com.ixtavan.live.AppTestSupport;
import com.ixtavan.live.LiveTestRunner;
import com.ixtavan.live.R;
import com.ixtavan.live.utils.LaunchCompat;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(LiveTestRunner.class)
public class SignUpDetailActivityTest {

    @ClassRule
    public static final AppTestSupport.Server SERVER = new AppTestSupport.Server();

    @Test
    public void detailsAreCheckedSentAndLeadToTheMainScreen() throws Exception {
        // The details are sent for the current user, so a login comes first.
        AppTestSupport.login(SERVER.api, "1001");

        SignUpDetailActivity activity = Robolectric.buildActivity(SignUpDetailActivity.class,
                LaunchCompat.buildIntent(RuntimeEnvironment.getApplication(), SignUpDetailActivity.class)).setup().get();
        ((EditText) activity.findViewById(R.id.fragment_register_3_email)).setText("not-an-email");
        ((EditText) activity.findViewById(R.id.fragment_register_3_address)).setText("老师");
        ((EditText) activity.findViewById(R.id.fragment_register_3_contact)).setText("100");
        // Validation is synchronous: the email error is set by the click itself, and no dialog is
        // shown.
        activity.findViewById(R.id.fragment_register_3_ok).performClick();
        assertEquals("请输入正确的邮箱",
                ((TextInputLayout) activity.findViewById(R.id.fragment_register_3_email_til)).getError().toString());
        assertEquals(0, ShadowDialog.getShownDialogs().size());

        // Lets any work posted by the rejected click finish before the form is submitted again.
        shadowOf(getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.fragment_register_3_email)).setText("a@b.com");
        activity.findViewById(R.id.fragment_register_3_ok).performClick();
        // The success dialog appears only after the server replies.
        await(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        MaterialDialog success = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("提交成功", success.getContentView().getText().toString());
        // Confirming the dialog starts the main screen.
        success.getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void detailsSentFromAScreenLeftBeforeTheReplyAreStillKept() throws Exception {
        AppTestSupport.login(SERVER.api, "1001");
        ActivityController<SignUpDetailActivity> controller = Robolectric.buildActivity(SignUpDetailActivity.class,
                LaunchCompat.buildIntent(RuntimeEnvironment.getApplication(), SignUpDetailActivity.class)).setup();
        SignUpDetailActivity activity = controller.get();
        ((EditText) activity.findViewById(R.id.fragment_register_3_email)).setText("a@b.com");
        ((EditText) activity.findViewById(R.id.fragment_register_3_address)).setText("老师");
        ((EditText) activity.findViewById(R.id.fragment_register_3_contact)).setText("100");
        activity.findViewById(R.id.fragment_register_3_ok).performClick();
        // The screen is torn down right after sending, before the reply can arrive.
        controller.pause().stop().destroy();
        // The flag is still written, so handling the reply does not depend on the screen
        // surviving.
        await(() -> "yes".equals(CacheManager.getInstance().getString("APP_CACHE_IS_REGISTER_DETAIL_FILLED")));
    }
}
