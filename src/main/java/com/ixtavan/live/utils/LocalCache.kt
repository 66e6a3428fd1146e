package com.ixtavan.live.utils

import android.content.Context
import android.content.res.Configuration

/**
 * Facts about the device that the screens choose their layout by.
 */
object LocalCache {

    fun isTabletDevice(context: Context): Boolean {
        return (context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >=
                Configuration.SCREENLAYOUT_SIZE_LARGE
    }
}
