/*
 * Sets the screen orientation right after BaseActivity's onCreate: landscape when LocalCache
 * reports a tablet, portrait otherwise.
 */
package com.ixtavan.live.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.Toast;

import com.ixtavan.live.utils.LocalCache;
import com.baijiahulian.android.base.activity.BaseActivity;
import com.baijiayun.livecore.utils.ToastCompat;

public abstract class ScreenBaseActivity extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setScreenOrientation();
    }

    private void setScreenOrientation() {
        if(LocalCache.INSTANCE.isTabletDevice(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Shows content as a short toast through ToastCompat.
     */
    protected void showToast(String content){
        ToastCompat.showToast(this,content,Toast.LENGTH_SHORT);
    }
}
