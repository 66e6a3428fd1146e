package com.ixtavan.live.utils;

import android.support.v4.app.Fragment;

import com.ixtavan.live.R;
import com.ixtavan.live.fragment.DatePickerFragment;
import com.baijiahulian.android.base.utils.FragmentDefaultAnimUtil;

/**
 * Fragment animations of the app's form and share screens: the time picker rises from the bottom
 * and sinks back; other panels (the share grid, swapped in place) change without animation.
 */
public class FragmentAnimUtils extends FragmentDefaultAnimUtil {

    @Override
    public int getInAnim(Fragment fragment) {
        return fragment instanceof DatePickerFragment ? R.anim.abc_slide_in_bottom : 0;
    }

    @Override
    public int getOutAnim(Fragment fragment) {
        return fragment instanceof DatePickerFragment ? R.anim.abc_slide_out_bottom : 0;
    }
}
