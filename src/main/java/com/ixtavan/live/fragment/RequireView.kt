package com.ixtavan.live.fragment

import android.support.v4.app.Fragment
import android.view.View

/**
 * Fragment.requireView() of later support libraries, which 28.0.0 lacks.
 */
fun Fragment.requireView(): View = view ?: throw IllegalStateException("Fragment $this has no view")
