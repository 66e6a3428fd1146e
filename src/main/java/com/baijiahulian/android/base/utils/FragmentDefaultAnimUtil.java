/*
 * Returns the platform's slide animations for fragments, regardless of which fragment is passed.
 */
package com.baijiahulian.android.base.utils;

import android.support.v4.app.Fragment;

public class FragmentDefaultAnimUtil {

    public int getOutAnim(Fragment fragment) {
        return android.R.anim.slide_out_right;
    }

    public int getInAnim(Fragment fragment) {
        return android.R.anim.slide_in_left;
    }
}
