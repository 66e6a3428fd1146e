package com.ixtavan.live.widget;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.widget.Toast;

import com.baijiayun.livecore.utils.ToastCompat;

/**
 * Base of the app's dialogs: shows itself on a fragment manager and shows toasts.
 */
public class BaseDialogFragment extends DialogFragment {

    /**
     * Tagged with the class name; allows state loss, as the dialogs' own dismissals do.
     */
    public void showDialogFragment(FragmentManager manager) {
        manager.beginTransaction().add(this, getClass().getSimpleName()).commitAllowingStateLoss();
    }

    protected void showToastMessage(String message) {
        if (getContext() != null) {
            ToastCompat.showToast(getContext(), message, Toast.LENGTH_SHORT);
        }
    }
}
