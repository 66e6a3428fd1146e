/*
 * Starts the web screen with a url extra under Robolectric. Checks that the WebView loaded exactly
 * that url and that the toolbar's navigation button finishes the activity.
 */
package com.baijiahulian.android.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.baijiahulian.android.base.R;
import com.baijiahulian.android.base.TestApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * TestApplication supplies the BaseApplication the screen needs, with each of its init hooks left
 * empty.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class WebViewActivityTest {

    @Test
    public void showsThePageOfItsUrlAndTheBackArrowCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
        intent.putExtra("url", "http://127.0.0.1/default/auth/mobileProtocol");
        // setup drives the activity through create, start and resume, so the page load has already
        // been requested by the time the url is read.
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();

        WebView webView = (WebView) activity.findViewById(R.id.webview);
        assertEquals("http://127.0.0.1/default/auth/mobileProtocol", shadowOf(webView).getLastLoadedUrl());

        Toolbar toolbar = activity.getToolbar();
        // Clicks every ImageButton child of the toolbar, which is the form the navigation arrow
        // takes, instead of looking the arrow up by id.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(activity.isFinishing());
    }
}
