/*
 * Shows success, error, loading and progress messages in one shared progress HUD placed over the
 * current activity's content view. initialize must run first: it casts the application context to
 * BaseApplication, builds the HUD, and dismisses the HUD whenever the top activity changes. Each
 * show method first closes any open HUD and does nothing when there is no current activity.
 * showProgress instead reuses a HUD that is already open and only updates its text and bar.
 */
package com.baijiahulian.android.base.utils;

import android.content.Context;
import android.view.ViewGroup;

import com.baijiahulian.android.base.BaseApplication;
import com.baijiahulian.android.base.activity.BaseActivity;
import com.baijiahulian.android.base.exceptions.ExceptionUtil;
import com.baijiahulian.android.base.exceptions.NetworkException;
import com.baijiahulian.android.base.network.NetworkConfig;
import com.baijiahulian.android.base.user.UserAccount;
import com.baijiahulian.android.base.view.svprogresshud.SVProgressHUD;

import rx.functions.Action1;

public class TipUtil {
    private static SVProgressHUD sProgressHUD;
    private static BaseApplication sApplication;

    public static void initialize(Context context) {
        sApplication = (BaseApplication) context.getApplicationContext();
        sProgressHUD = new SVProgressHUD(sApplication);

        // distinctUntilChanged stops a repeated report of the same activity from closing a HUD
        // that was just shown on it.
        sApplication.subscribeTopActivityChanged().distinctUntilChanged().subscribe(new Action1<BaseActivity>() {
            @Override
            public void call(BaseActivity activity) {
                checkAndDismiss();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }

    private static void checkAndDismiss() {
        if (sProgressHUD.isShowing()) {
            sProgressHUD.dismissImmediately();
        }
    }

    /**
     * Returns the android.R.id.content view of the current activity, or null when no activity is
     * current.
     */
    private static ViewGroup getCurrentDecor() {
        if (sApplication.getCurrentActivity() == null) {
            return null;
        }
        return (ViewGroup) sApplication.getCurrentActivity().getWindow()
                .getDecorView().findViewById(android.R.id.content);
    }

    public static void showSuccess(String message) {
        checkAndDismiss();

        ViewGroup viewGroup = getCurrentDecor();
        if (viewGroup == null) return;

        sProgressHUD.showSuccessInViewWithStatus(viewGroup, message, SVProgressHUD.SVProgressHUDMaskType.BlackCancel);
    }

    public static void showError(String message) {
        checkAndDismiss();

        ViewGroup viewGroup = getCurrentDecor();
        if (viewGroup == null) return;

        sProgressHUD.showErrorInViewWithStatus(viewGroup, message, SVProgressHUD.SVProgressHUDMaskType.BlackCancel);
    }

    public static void showError(NetworkException e) {
        // Interrupted requests show nothing, and local failures show a tip that ExceptionUtil
        // builds from the original exception. Any other failure shows its message and code, e.g.
        // "timeout(500)".
        if (e.getCode() == NetworkConfig.CODE_REQUEST_Response_interrupt) return;
        StringBuilder stringBuilder = new StringBuilder();
        if (e.getCode() == NetworkConfig.CODE_REQUEST_Exception_Local) {
            Exception exception = e.getOriginException();
            stringBuilder.append(ExceptionUtil.getTipWithException(sApplication, exception));
        } else {
            stringBuilder.append(e.getMessage());
            stringBuilder.append("(");
            stringBuilder.append(e.getCode());
            stringBuilder.append(")");
        }

        showError(stringBuilder.toString());
    }

    public static void showErrorWithBeLogout() {
        UserAccount.UserAccountState userAccountState = UserAccount.UserAccountState.LOGOUT;
        // If LOGOUT still holds code -2, the last call was a plain logout() and nothing is shown;
        // after logout(401, "expired") this shows "expired(401)".
        if (userAccountState.getCode() == UserAccount.CODE_USER_LOGOUT) return;

        showError(userAccountState.getReason() + "(" + userAccountState.getCode() + ")");
    }

    public static void showLoading(String message) {
        checkAndDismiss();

        ViewGroup viewGroup = getCurrentDecor();
        if (viewGroup == null) return;

        sProgressHUD.showInViewWithStatus(viewGroup, message, SVProgressHUD.SVProgressHUDMaskType.BlackCancel);
    }

    public static void showProgress(String message, int progress) {
        // A new HUD opens only when none is showing; otherwise the open HUD, whatever it currently
        // shows, just gets the new text.
        if (!sProgressHUD.isShowing()) {
            ViewGroup viewGroup = getCurrentDecor();
            if (viewGroup == null) return;


            sProgressHUD.showInViewWithProgress(viewGroup, message + "(" + progress + "%)", SVProgressHUD.SVProgressHUDMaskType.BlackCancel);
        } else {
            sProgressHUD.setText(message + "(" + progress + "%)");
        }
        setProgress(progress);
    }

    private static void setProgress(int progress) {
        // The bar's maximum is 100, so progress is a percentage; showProgress("Upload", 42) shows
        // "Upload(42%)" with the bar at 42.
        sProgressHUD.getProgressBar().setMax(100);
        sProgressHUD.getProgressBar().setProgress(progress);
    }

    public static void dismiss(boolean animated) {
        if (animated) {
            sProgressHUD.dismiss();
        } else {
            sProgressHUD.dismissImmediately();
        }
    }

}
