/*
 * Shows the share panel as a full-width dialog that slides in at the bottom of the screen. After
 * inflating dialog_share, the ShareFragment is looked up by id in the activity's fragment manager.
 * It is given the message and a listener that closes the dialog on any platform tap and passes
 * share results to the caller. The cancel button also closes it. When the dialog is cancelled or
 * dismissed, the fragment is removed from the activity.
 */
package com.baijiahulian.android.base.share;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.baijiahulian.android.base.R;

public class ShareDialog {
    /**
     * The caller's listener gets results only through the fragment's onShare callback, so it hears
     * only the shares the fragment forwards.
     */
    public static void show(final FragmentActivity fragmentActivity, final ShareMessage message,
                            final ShareListener listener) {
        final Dialog dialog = new Dialog(fragmentActivity, R.style.Share_DialogStyle);
        dialog.setCancelable(true);
        View view = LayoutInflater.from(fragmentActivity).inflate(R.layout.dialog_share, null);
        // Requires dialog_share to contain a ShareFragment with id fragment_share; if the lookup
        // returns null, the next line throws a NullPointerException.
        final ShareFragment fragment = (ShareFragment) fragmentActivity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_share);
        fragment.setShareMessage(message);
        fragment.setShareListener(new ShareFragment.ShareFragmentLisener() {
            @Override
            public void onClick(SharePlatform platform) {

                // Closes on every allowed tap, before the share result arrives; the share carries
                // on after the dialog and fragment are gone.
                dialog.dismiss();
            }

            @Override
            public void onShare(SharePlatform platform, ErrorModel errorModel) {
                listener.onShareResult(platform, errorModel);
            }
        });
        Button btn = (Button) view.findViewById(R.id.tx_popu_share_cancel_btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        fragmentActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Uses the full screen width in pixels so the sheet spans the display; together with the
        // bottom gravity below, it sits along the lower edge.
        params.width = displayMetrics.widthPixels;
        window.setAttributes(params);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.Share_DialogAnim);
        dialog.show();
        // Cancelling a Dialog also dismisses it, so both listeners can run for a single close and
        // each commits a removal.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                fragmentActivity.getSupportFragmentManager().beginTransaction().remove(fragment).commit();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                fragmentActivity.getSupportFragmentManager().beginTransaction().remove(fragment).commit();
            }
        });
    }
}
