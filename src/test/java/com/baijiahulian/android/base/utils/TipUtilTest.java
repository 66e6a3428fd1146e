/*
 * Shows TipUtil's HUD over a WebViewActivity and reads the HUD's text view back to check what each
 * tip says and when it leaves. TipUtil is initialised with the application before the first screen
 * starts. The tips show on the most recently started screen.
 */
package com.baijiahulian.android.base.utils;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baijiahulian.android.base.R;
import com.baijiahulian.android.base.TestApplication;
import com.baijiahulian.android.base.activity.WebViewActivity;
import com.baijiahulian.android.base.exceptions.NetworkException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class TipUtilTest {
    private WebViewActivity mActivity;

    @Before
    public void setUp() {
        TipUtil.initialize(RuntimeEnvironment.getApplication());
        mActivity = startScreen();
    }

    /**
     * about:blank gives the screen a url to load without any network access.
     */
    private static WebViewActivity startScreen() {
        return Robolectric.buildActivity(WebViewActivity.class, new Intent().putExtra("url", "about:blank"))
                .setup().get();
    }

    /**
     * The HUD's text on the given screen, or null when no HUD is there.
     */
    private static String tip(WebViewActivity activity) {
        TextView text = (TextView) activity.findViewById(R.id.svprogresshud_text);
        return text == null ? null : text.getText().toString();
    }

    @Test
    public void successAndErrorsShowOverTheCurrentScreenThenGo() {
        TipUtil.showSuccess("保存成功");
        assertEquals("保存成功", tip(mActivity));
        // Two seconds of main-looper time are enough for a success tip to go away by itself.
        shadowOf(getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertNull(tip(mActivity));

        TipUtil.showError(new NetworkException(1001, "课程不存在"));
        // A server error shows its message followed by its code in parentheses.
        assertEquals("课程不存在(1001)", tip(mActivity));
        TipUtil.showError(new NetworkException(new SocketTimeoutException("timeout")));
        assertEquals("网络连接超时，请稍后重试", tip(mActivity));
        TipUtil.showError(new NetworkException(-17, "handled"));
        // The error with code -17 changes nothing: the HUD still shows the previous timeout text.
        assertEquals("网络连接超时，请稍后重试", tip(mActivity));
    }

    @Test
    public void progressUpdatesInPlaceAndAnotherScreenDismissesTheHud() {
        TipUtil.showProgress("上传", 40);
        TipUtil.showProgress("上传", 80);
        // The second call updates the same HUD, showing the message with the percentage appended.
        assertEquals("上传(80%)", tip(mActivity));
        ProgressBar progressBar = (ProgressBar) mActivity.findViewById(R.id.svprogresshud_progress);
        assertEquals(80, progressBar.getProgress());
        assertEquals(View.VISIBLE, progressBar.getVisibility());

        WebViewActivity next = startScreen();
        // Starting another screen removes the HUD from the first one, and the next tip appears on
        // the new screen.
        assertNull(tip(mActivity));
        TipUtil.showLoading("加载中");
        assertEquals("加载中", tip(next));
        TipUtil.dismiss(false);
        assertNull(tip(next));
    }
}
