/*
 * Checks the feedback screen for a logged-in account: a 300-character cap with a live counter, a
 * submit button wired only while there is text or a picture, and a submission that uploads the
 * picture before sending the feedback and then closes the screen with a toast.
 */
package com.ixtavan.live.activity;

import com.ixtavan.live.LiveTestRunner;
import static com.ixtavan.live.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixtavan.live.AppTestSupport;
import com.ixtavan.live.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(LiveTestRunner.class)
public class UserFeedbackActivityTest {

    @ClassRule
    public static final AppTestSupport.Server SERVER = new AppTestSupport.Server();

    @Test
    public void theTextIsCappedAndAPictureAloneIsSentThenTheScreenCloses() throws Exception {
        AppTestSupport.login(SERVER.api, "1001");
        UserFeedbackActivity activity = Robolectric.buildActivity(UserFeedbackActivity.class).setup().get();
        View submit = activity.findViewById(R.id.submit_button);
        EditText text = activity.findViewById(R.id.edit_feedback_text);
        TextView counter = activity.findViewById(R.id.left_chars);
        // Nothing written and no picture: submit does nothing.
        assertFalse(submit.hasOnClickListeners());

        // One character over the cap: the field keeps 300 characters and the counter reads
        // 300/300.
        char[] tooLong = new char[301];
        Arrays.fill(tooLong, '字');
        text.setText(new String(tooLong));
        assertEquals(300, text.length());
        assertEquals("300/300", counter.getText().toString());
        // Six characters give 6/300, so the counter counts characters, not bytes.
        text.setText("回放偶尔卡顿");
        assertEquals("6/300", counter.getText().toString());
        // The text taken out again, a picture alone may be sent.
        text.setText("");
        // Clearing the text removes the listener again.
        assertFalse(submit.hasOnClickListeners());
        ((EditText) activity.findViewById(R.id.edit_contact)).setText("13800000001");

        activity.findViewById(R.id.add_picture_layout).performClick();
        // Adding a picture completes asynchronously; once it is in, the preview shows and the add
        // button hides.
        await(() -> activity.findViewById(R.id.feedback_image_and_button).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.add_picture_layout).getVisibility());

        submit.performClick();
        // Upload and submit run after the click returns, so the test waits for the screen to
        // finish before reading the toast.
        await(activity::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // The picture went first; the feedback, with no text, carries its address.
        assertTrue(SERVER.api.feedback.get(0).matches(" / 13800000001 / http://127.0.0.1:\\d+/storage/\\d+"));
    }
}
