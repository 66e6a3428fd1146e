/*
 * Tests the share screen for one room. It logs in and fills the course cache through the
 * repository, then opens the screen from the intent that launch() records. It switches between the
 * student, teacher and assistant radio buttons. For each role the test checks the join code and
 * its label, copying the code to the clipboard, which share platforms are offered, and copying the
 * share link whose role query parameter matches the role. Helpers read views, the clipboard and
 * the share grid of the activity field.
 */
package com.ixtavan.live.activity;

import com.ixtavan.live.LiveTestRunner;
import static com.ixtavan.live.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.GridView;
import android.widget.TextView;

import com.baijiahulian.android.base.share.SharePlatform;
import com.ixtavan.live.AppTestSupport;
import com.ixtavan.live.R;
import com.ixtavan.live.data.source.CourseRepository;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(LiveTestRunner.class)
public class ShareActivityTest {

    @ClassRule
    public static final AppTestSupport.Server SERVER = new AppTestSupport.Server();

    /**
     * Set by the test before any helper is called; every helper reads its views through it.
     */
    private ShareActivity activity;

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private String clip() {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Reads the first item of the primary clip, so something must have been copied first.
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** Taps the platform in the share panel; false when it is not offered. */
    private boolean tap(SharePlatform platform) {
        GridView grid = (GridView) activity.findViewById(R.id.gv_share);
        for (int i = 0; i < grid.getCount(); i++) {
            // Grid items are compared by identity with the enum constant. The click passes a null
            // view, with the position doubling as the id.
            if (grid.getItemAtPosition(i) == platform) {
                grid.performItemClick(null, i, i);
                return true;
            }
        }
        return false;
    }

    @Test
    public void eachRoleShowsItsCodeWhichCopiesAndItsLinkIsShared() throws Exception {
        AppTestSupport.login(SERVER.api, "1001");
        // The screen reads the course from the cache that the live-course list fills.
        boolean[] listed = new boolean[1];
        CourseRepository.getInstance().getCourses(10, "").subscribe(courses -> listed[0] = true);
        await(() -> listed[0]);
        Application app = RuntimeEnvironment.getApplication();
        ShareActivity.launch(app, "20001");
        // launch() only records the intent; Robolectric then builds the activity from it.
        activity = Robolectric.buildActivity(ShareActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();

        // The code arrives asynchronously; the student code is shown first.
        await(() -> text(R.id.activity_share_code).equals("ms2001"));
        assertEquals("初二数学 一元二次方程", text(R.id.activity_share_course_title));
        assertEquals(activity.getString(R.string.join_code_student), text(R.id.activity_share_code_label));
        // Friend circle is offered while the student role is selected.
        assertTrue(tap(SharePlatform.FRIEND_CIRCLE));
        activity.findViewById(R.id.activity_share_code_ll).performClick();
        assertEquals("ms2001", clip());

        activity.findViewById(R.id.activity_share_radio_btn_tch).performClick();
        assertEquals("mt2001", text(R.id.activity_share_code));
        assertEquals(activity.getString(R.string.join_code_teacher), text(R.id.activity_share_code_label));
        // Teachers' invitations do not go to the friend circle.
        assertTrue(!tap(SharePlatform.FRIEND_CIRCLE) && tap(SharePlatform.WECHAT) && tap(SharePlatform.QQ));
        // The share links arrive after the codes: until then copying fails.
        await(() -> tap(SharePlatform.COPY) && "链接复制成功".equals(ShadowToast.getTextOfLatestToast()));
        // The teacher link carries role=1; the assistant link below carries role=2.
        assertTrue(clip(), clip().endsWith("/page/room/20001?role=1"));

        activity.findViewById(R.id.activity_share_radio_btn_asi).performClick();
        assertEquals(activity.getString(R.string.join_code_assistant), text(R.id.activity_share_code_label));
        activity.findViewById(R.id.activity_share_code_ll).performClick();
        assertEquals("ma2001", clip());
        // The links have already arrived, so copying succeeds at once here.
        assertTrue(tap(SharePlatform.COPY));
        assertTrue(clip(), clip().endsWith("/page/room/20001?role=2"));
    }
}
