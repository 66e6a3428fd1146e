/*
 * Removes the title bar and, on every resume, registers itself as the application's current
 * activity. This requires the application to be a BaseApplication, or the cast fails.
 */
package com.baijiahulian.android.base.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;

import com.baijiahulian.android.base.BaseApplication;

public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onResume() {
        super.onResume();

        ((BaseApplication) getApplication()).setCurrentActivity(this);
    }
}
