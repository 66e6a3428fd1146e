package com.baijiahulian.android.base.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baijiahulian.android.base.R;

/**
 * Shows the page of the String extra "url"; its links open in the same view.
 */
public class WebViewActivity extends BaseNavigatorActivity {

    @Override
    protected Fragment getPopFragment() {
        return null;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_webview;
    }

    @Override
    protected void onCreateCompleted(Bundle savedInstanceState) {
        WebView webView = (WebView) findViewById(R.id.webview);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
