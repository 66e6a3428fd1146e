/*
 * Exercises the password-reset screen under Robolectric against an in-process test server that is
 * shared by the whole class. The main test walks the reset path. It sends an SMS code and checks
 * the resend countdown, then tries a wrong code and then the right one. On the password step it
 * checks the length rule, and a valid password finishes the screen and is stored on the server.
 * The other tests check that a send-code reply is ignored after the screen is destroyed, and that
 * the title changes when the screen is opened from the profile.
 */
package com.ixtavan.live.activity;

import com.ixtavan.live.LiveTestRunner;
import static android.os.Looper.getMainLooper;
import static com.ixtavan.live.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixtavan.live.AppTestSupport;
import com.ixtavan.live.R;
import com.ixtavan.live.utils.LaunchCompat;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(LiveTestRunner.class)
public class ForgetPwdActivityTest {

    /**
     * The phone number used for the reset; the server keys both the sent SMS code and the stored
     * password by it.
     */
    private static final String MOBILE = "13800000002";

    /**
     * One server instance for all tests here; tests read its smsCodes map and stored passwords
     * directly.
     */
    @ClassRule
    public static final AppTestSupport.Server SERVER = new AppTestSupport.Server();


    private static ForgetPwdActivity start(Intent intent) {
        // setup() drives the activity through create, start and resume, so views and listeners are
        // ready when this returns.
        return Robolectric.buildActivity(ForgetPwdActivity.class, intent).setup().get();
    }

    private static String tip(ForgetPwdActivity activity) {
        // The progress HUD view only exists while a tip is shown, so this returns null instead of
        // throwing, letting await keep polling.
        TextView text = (TextView) activity.findViewById(R.id.svprogresshud_text);
        return text == null ? null : text.getText().toString();
    }

    @Test
    public void resetPasswordBySmsCode() throws Exception {
        ForgetPwdActivity activity = start(LaunchCompat.buildIntent(RuntimeEnvironment.getApplication(), ForgetPwdActivity.class));
        assertEquals(activity.getString(R.string.forget_pwd), activity.getToolbar().getTitle().toString());
        // The agreement checkbox container from sign-up must stay hidden on the reset screen.
        assertEquals(View.GONE, activity.findViewById(R.id.fragment_signup_one_cb_container).getVisibility());

        ((EditText) activity.findViewById(R.id.activity_mobile_ev)).setText(MOBILE);
        Button send = (Button) activity.findViewById(R.id.fragment_register_1_send_code);
        send.performClick();
        // Waits for both conditions: the server has recorded a code, and the button has switched
        // to its countdown label.
        await(() -> SERVER.api.smsCodes.containsKey(MOBILE) && send.getText().toString().startsWith("重新发送("));
        assertFalse(send.isEnabled());

        String code = SERVER.api.smsCodes.get(MOBILE);
        EditText codeEt = (EditText) activity.findViewById(R.id.activity_code_ev);
        // Chooses a code that is sure to be wrong: if the server sent "000000" it types "111111",
        // otherwise "000000".
        codeEt.setText("000000".equals(code) ? "111111" : "000000");
        activity.findViewById(R.id.activity_login_btn).performClick();
        await(() -> "验证码错误".equals(tip(activity)));

        codeEt.setText(code);
        activity.findViewById(R.id.activity_login_btn).performClick();
        // The password field only exists once the code step is accepted; by then the send button
        // is enabled again.
        await(() -> activity.findViewById(R.id.fragment_register_2_password) != null);
        assertTrue(send.isEnabled());

        EditText password = (EditText) activity.findViewById(R.id.fragment_register_2_password);
        password.setText("12345");
        activity.findViewById(R.id.fragment_register_2_btn).performClick();
        // "12345" has five characters, below the 6 to 18 range, so the error is set on the
        // TextInputLayout right away without any server call.
        assertEquals("请输入6-18位密码",
                ((TextInputLayout) activity.findViewById(R.id.fragment_register_2_password_til)).getError().toString());

        // The click listeners take one click per pass of the main looper.
        shadowOf(getMainLooper()).idle();
        password.setText("654321");
        activity.findViewById(R.id.fragment_register_2_btn).performClick();
        // A valid password makes the screen finish; the toast and the server's stored password
        // confirm the change went through.
        await(activity::isFinishing);
        assertEquals(activity.getString(R.string.modify_password_success), ShadowToast.getTextOfLatestToast());
        assertEquals("654321", SERVER.api.password(MOBILE));
    }

    @Test
    public void aCodeSentFromAScreenLeftBeforeTheReplyIsDroppedQuietly() throws Exception {
        AppTestSupport.anonymousToken();
        ActivityController<ForgetPwdActivity> controller = Robolectric.buildActivity(ForgetPwdActivity.class,
                LaunchCompat.buildIntent(RuntimeEnvironment.getApplication(), ForgetPwdActivity.class)).setup();
        ((EditText) controller.get().findViewById(R.id.activity_mobile_ev)).setText("13800000001");
        // Runs the main looper first so the click listener accepts the following click.
        shadowOf(getMainLooper()).idle();
        controller.get().findViewById(R.id.fragment_register_1_send_code).performClick();
        // The activity is destroyed before the send-code reply arrives; the test passes only if
        // the late reply causes no crash.
        controller.pause().stop().destroy();
        // Confirms the server still handled the request although the screen that sent it is gone.
        await(() -> SERVER.api.smsCodes.containsKey("13800000001"));
        // A later answer comes after the code's.
        AppTestSupport.anonymousToken();
    }

    @Test
    public void fromTheProfileTheTitleIsChangePassword() {
        // The INTENT_ORIGIN extra set to "fromEditProfile" switches the toolbar title from the
        // reset wording to the change-password wording.
        Intent intent = LaunchCompat.buildIntent(RuntimeEnvironment.getApplication(), ForgetPwdActivity.class)
                .putExtra(ForgetPwdActivity.INTENT_ORIGIN, "fromEditProfile");
        ForgetPwdActivity activity = start(intent);
        assertEquals(activity.getString(R.string.edit_change_password), activity.getToolbar().getTitle().toString());
    }
}
