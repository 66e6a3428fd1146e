/*
 * Walks through the two-step sign-up screen against a shared test server. The company step reports
 * an error for each empty required field. Its address comes from a province dialog followed by a
 * district dialog. The account step sends an SMS code that the server records, so the test can
 * type a wrong code first and then the right one. A successful registration logs the user in,
 * records the detail flag and the password, and the success dialog opens the main screen and
 * finishes sign-up.
 */
package com.ixtavan.live.activity;

import static android.os.Looper.getMainLooper;
import static com.ixtavan.live.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.TextInputLayout;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.baijiahulian.android.base.cache.CacheManager;
import com.baijiahulian.android.base.user.UserAccount;
import com.ixtavan.live.AppTestSupport;
import com.ixtavan.live.LiveTestRunner;
import com.ixtavan.live.R;
import com.ixtavan.live.utils.LaunchCompat;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(LiveTestRunner.class)
public class SignUpActivityTest {

    /**
     * The mobile number also becomes the logged-in user's id, as the assertion near the end shows.
     */
    private static final String MOBILE = "13900000009";

    @ClassRule
    public static final AppTestSupport.Server SERVER = new AppTestSupport.Server();

    private static void type(SignUpActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Idling the main looper first lets pending layout and posted work run before the click is
     * delivered.
     */
    private static void click(SignUpActivity activity, int id) {
        shadowOf(getMainLooper()).idle();
        activity.findViewById(id).performClick();
    }

    /**
     * Returns null when the field shows no error.
     */
    private static String error(SignUpActivity activity, int id) {
        CharSequence error = ((TextInputLayout) activity.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    private static void pick(MaterialDialog dialog, int position) {
        shadowOf(getMainLooper()).idle();
        // findViewHolderForAdapterPosition returns null until the list has been bound, which the
        // preceding idle ensures.
        dialog.getRecyclerView().findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void signUpCompanyThenAccountThenMainScreen() throws Exception {
        SignUpActivity activity = Robolectric.buildActivity(SignUpActivity.class,
                LaunchCompat.buildIntent(RuntimeEnvironment.getApplication(), SignUpActivity.class)).setup().get();
        assertEquals("注册", activity.getToolbar().getTitle().toString());

        type(activity, R.id.company_name_et, "测试公司");
        click(activity, R.id.sign_up_next_btn);
        // Only the filled company name is free of an error; both missing fields are reported on
        // the same click.
        assertEquals(null, error(activity, R.id.company_name_til));
        assertEquals("请选择公司地址", error(activity, R.id.company_address_til));
        assertEquals("请输入联系人", error(activity, R.id.contact_username_til));

        // The address field does not take typing; clicking it opens the province dialog.
        click(activity, R.id.company_address_et);
        await(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        MaterialDialog provinces = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(Arrays.asList("北京市", "上海市", "广东省"), provinces.getItems());
        pick(provinces, 0);
        // Choosing a province replaces the dialog with its districts. Picking index 1 there gives
        // 海淀区, written after the province with a space.
        await(() -> ShadowDialog.getLatestDialog() != provinces);
        pick((MaterialDialog) ShadowDialog.getLatestDialog(), 1);
        shadowOf(getMainLooper()).idle();
        assertEquals("北京市 海淀区", ((EditText) activity.findViewById(R.id.company_address_et)).getText().toString());
        type(activity, R.id.contact_username_et, "张三");
        type(activity, R.id.company_detail_address_et, "中关村大街1号");
        click(activity, R.id.sign_up_next_btn);
        // The account step replaces the company form, so its email field appears only after the
        // switch.
        await(() -> activity.findViewById(R.id.email_et) != null);

        type(activity, R.id.email_et, "a@b.com");
        type(activity, R.id.phone_et, MOBILE);
        click(activity, R.id.get_sms_code_tv);
        TextView send = (TextView) activity.findViewById(R.id.get_sms_code_tv);
        // The code is recorded by the server when sent, and the button turns into a 重新发送(
        // countdown.
        await(() -> SERVER.api.smsCodes.containsKey(MOBILE) && send.getText().toString().startsWith("重新发送("));
        String code = SERVER.api.smsCodes.get(MOBILE);
        // The typed code is always different from the real one: 111111 if the real code is 000000,
        // otherwise 000000.
        type(activity, R.id.sms_code_et, "000000".equals(code) ? "111111" : "000000");
        type(activity, R.id.password_et, "abcdef");
        ((CheckBox) activity.findViewById(R.id.fragment_signup_account_cb)).setChecked(true);
        click(activity, R.id.register_complete_btn);
        // The rejection is shown as the 验证码错误 tip in the progress HUD.
        await(() -> {
            TextView tip = (TextView) activity.findViewById(R.id.svprogresshud_text);
            return tip != null && "验证码错误".equals(tip.getText().toString());
        });

        type(activity, R.id.sms_code_et, code);
        click(activity, R.id.register_complete_btn);
        await(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && ShadowDialog.getLatestDialog().isShowing());
        MaterialDialog success = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("注册成功", success.getContentView().getText().toString());
        assertTrue(UserAccount.getInstance().isLogin());
        // The user id is the mobile number parsed as a long, here 13900000009.
        assertEquals(Long.parseLong(MOBILE), UserAccount.getInstance().getCurrentUser().getUserId());
        assertEquals("yes", CacheManager.getInstance().getString("APP_CACHE_IS_REGISTER_DETAIL_FILLED"));
        // The server stored the password typed on the account step.
        assertEquals("abcdef", SERVER.api.password(MOBILE));

        success.getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        // Confirming the dialog starts the main screen and finishes the sign-up screen.
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
