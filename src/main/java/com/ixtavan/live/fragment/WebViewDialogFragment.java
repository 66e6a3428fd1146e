/*
 * Shows a URL in a JavaScript-enabled WebView inside a dialog and reports one outcome to an
 * optional listener. The WebViewClient keeps a loaded flag: the first finished page sets it, after
 * which the start of any further page ends the dialog with success, while a load error ends it
 * with failure at any time. Load progress goes to the listener as it changes. Without a listener
 * the dialog still closes.
 */
package com.ixtavan.live.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows a room's question page before entering it. Once the page has loaded, the next page it
 * opens (the answers were sent) counts as success; a page that fails to load as failure. Either
 * way the listener is told and the dialog closes.
 */
public class WebViewDialogFragment extends DialogFragment {

    private static final String KEY_URL = "url";

    private OnSuccessListener onSuccessListener;

    public interface OnSuccessListener {
        void onSuccess(boolean isSuccess);

        void onProgress(int progress);
    }

    /**
     * The URL travels in the arguments bundle, which the fragment keeps when it is recreated.
     */
    public static WebViewDialogFragment newInstance(String url) {
        WebViewDialogFragment fragment = new WebViewDialogFragment();
        Bundle args = new Bundle();
        args.putString(KEY_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnSuccessListener(OnSuccessListener onSuccessListener) {
        this.onSuccessListener = onSuccessListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The WebView is built in code and is the dialog's whole view.
        WebView webView = new WebView(getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (onSuccessListener != null) {
                    onSuccessListener.onProgress(newProgress);
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            // Stays false until the first page finishes, so that page's own start never counts as
            // success.
            private boolean loaded;

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // E.g. the first page starts: loaded is false and nothing happens; it finishes,
                // then a submission starts a new page and success is reported.
                if (loaded) {
                    finish(true);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                loaded = true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Also reached when the first page fails, so a page that never loads reports
                // false.
                finish(false);
            }
        });
        webView.loadUrl(getArguments().getString(KEY_URL));
        return webView;
    }

    private void finish(boolean isSuccess) {
        if (onSuccessListener != null) {
            onSuccessListener.onSuccess(isSuccess);
        }
        // Unlike dismiss, dismissAllowingStateLoss still closes the dialog after the host has
        // saved its state instead of throwing.
        dismissAllowingStateLoss();
    }
}
