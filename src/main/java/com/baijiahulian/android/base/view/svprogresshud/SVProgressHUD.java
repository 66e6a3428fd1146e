/*
 * One inflated view is reused for every showing. Each show call first detaches it, makes exactly
 * one of the status image, spinner and progress bar visible, then adds it full-size to the given
 * group. A main-looper handler runs the delayed dismiss of the success and error states. dismiss
 * fades the view out and only then calls dismissImmediately, which detaches it.
 */
package com.baijiahulian.android.base.view.svprogresshud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baijiahulian.android.base.R;

/**
 * A HUD laid over a view group: a spinner, a progress bar, or a success or error mark, with a
 * text. Success and error go away by themselves after a moment.
 */
public class SVProgressHUD {
    /**
     * Milliseconds a success or error mark stays before its fade starts.
     */
    private static final long STATUS_DURATION = 1500;
    /**
     * Milliseconds the fade-out takes.
     */
    private static final long DISMISS_DURATION = 200;

    public enum SVProgressHUDMaskType {
        /**
         * Dims what lies beneath; a tap dismisses the HUD.
         */
        BlackCancel
    }

    /**
     * Main-looper handler, so the delayed dismiss runs on the UI thread; removeCallbacks on it
     * cancels a pending one.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final View mRootView;
    private final ImageView mStatusView;
    private final ProgressBar mLoadingView;
    private final ProgressBar mProgressBar;
    private final TextView mTextView;
    /**
     * One shared instance, so removeCallbacks can cancel the pending auto-dismiss before a new
     * show or a dismiss.
     */
    private final Runnable mDismissRunnable = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    public SVProgressHUD(Context context) {
        mRootView = LayoutInflater.from(context).inflate(R.layout.layout_svprogresshud, null, false);
        mStatusView = (ImageView) mRootView.findViewById(R.id.svprogresshud_status);
        mLoadingView = (ProgressBar) mRootView.findViewById(R.id.svprogresshud_loading);
        mProgressBar = (ProgressBar) mRootView.findViewById(R.id.svprogresshud_progress);
        mTextView = (TextView) mRootView.findViewById(R.id.svprogresshud_text);
        // A tap anywhere on the full-size HUD starts the fade; being clickable, the root also
        // consumes touches meant for views beneath.
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void showInViewWithStatus(ViewGroup viewGroup, String status, SVProgressHUDMaskType maskType) {
        show(viewGroup, status, mLoadingView);
    }

    public void showInViewWithProgress(ViewGroup viewGroup, String status, SVProgressHUDMaskType maskType) {
        show(viewGroup, status, mProgressBar);
    }

    /**
     * The delay is posted after show, because show's dismissImmediately clears any pending dismiss
     * first; 1500 ms later the fade begins.
     */
    public void showSuccessInViewWithStatus(ViewGroup viewGroup, String status, SVProgressHUDMaskType maskType) {
        mStatusView.setImageResource(R.drawable.svprogresshud_success);
        show(viewGroup, status, mStatusView);
        mHandler.postDelayed(mDismissRunnable, STATUS_DURATION);
    }

    public void showErrorInViewWithStatus(ViewGroup viewGroup, String status, SVProgressHUDMaskType maskType) {
        mStatusView.setImageResource(R.drawable.svprogresshud_error);
        show(viewGroup, status, mStatusView);
        mHandler.postDelayed(mDismissRunnable, STATUS_DURATION);
    }

    /**
     * Moves the HUD onto viewGroup, showing only the given one of its three marks.
     */
    private void show(ViewGroup viewGroup, String status, View mark) {
        // Detaches the view and stops any fade or pending dismiss, so addView below doesn't throw
        // for a child that already has a parent.
        dismissImmediately();
        mStatusView.setVisibility(mark == mStatusView ? View.VISIBLE : View.GONE);
        mLoadingView.setVisibility(mark == mLoadingView ? View.VISIBLE : View.GONE);
        mProgressBar.setVisibility(mark == mProgressBar ? View.VISIBLE : View.GONE);
        setText(status);
        // A fade cut short leaves alpha below 1; reset it so the HUD is fully visible.
        mRootView.setAlpha(1);
        viewGroup.addView(mRootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setText(String text) {
        mTextView.setText(text);
        // The label is hidden for null or empty text, leaving the mark alone.
        mTextView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public ProgressBar getProgressBar() {
        return mProgressBar;
    }

    /**
     * Still true during the fade, since detaching waits for it to end.
     */
    public boolean isShowing() {
        return mRootView.getParent() != null;
    }

    /**
     * Fades the HUD out.
     */
    public void dismiss() {
        // Cancels the auto-dismiss so it can't start a second fade.
        mHandler.removeCallbacks(mDismissRunnable);
        if (isShowing()) {
            // The end action runs only if the fade completes, so a show arriving mid-fade, which
            // cancels the animation, keeps the HUD attached.
            mRootView.animate().alpha(0).setDuration(DISMISS_DURATION).withEndAction(new Runnable() {
                @Override
                public void run() {
                    dismissImmediately();
                }
            });
        }
    }

    public void dismissImmediately() {
        mHandler.removeCallbacks(mDismissRunnable);
        // Stops a running fade so its detaching end action never fires.
        mRootView.animate().cancel();
        if (isShowing()) {
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        }
    }
}
