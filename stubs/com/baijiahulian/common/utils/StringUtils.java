/* Replacement for the helper library's string helpers (com.baijiahulian.common.utils), which no
 * registry serves: written from its callers. */
package com.baijiahulian.common.utils;

import android.text.TextUtils;
import android.util.Patterns;

public class StringUtils {

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    public static boolean isEmail(String text) {
        return !isEmpty(text) && Patterns.EMAIL_ADDRESS.matcher(text).matches();
    }
}
