/*
 * Appends query parameters to a URL, and tests whether a URL already has any, using BJUrl to parse
 * the query.
 */
package com.baijiahulian.android.base.utils;

import android.text.TextUtils;
import android.util.Log;

import com.baijiahulian.common.tools.url.BJUrl;

import java.util.Map;

public class UrlUtils {
    private static final String TAG = UrlUtils.class.getSimpleName();

    public static String addParamsToUrl(String url, Map<String, String> params) {
        // An empty or null url gives "". Pairs are joined as key=value without encoding. An empty
        // or null map throws inside the try block, so the url comes back unchanged.
        if (TextUtils.isEmpty(url)) return "";
        try {
            StringBuilder stringBuilder = new StringBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                stringBuilder.append("&").append(entry.getKey()).append("=").append(entry.getValue());
            }

            BJUrl bjUrl = BJUrl.parse(url);

            if (bjUrl == null) {
                url = url + "?" + stringBuilder.substring(1);
            } else {
                if (bjUrl.getParameters() == null || bjUrl.getParameters().isEmpty()) {
                    url = url + "?" + stringBuilder.substring(1);
                } else {
                    // When a query already exists, the new pairs go right after the '?'; for
                    // example, "a?x=1" with y=2 becomes "a?y=2&x=1".
                    url = url.replace("?", "?" + stringBuilder.substring(1) + "&");
                }
            }

        } catch (Exception e) {
            Log.e(TAG, "add params to url, e:" + e.getLocalizedMessage());
        }

        return url;
    }

    public static boolean urlHasParams(String url) {
        try {
            BJUrl bjUrl = BJUrl.parse(url);
            if (bjUrl == null) return false;

            // True only when parsing succeeds and finds at least one parameter; a failed parse or
            // an exception gives false.
            return !(bjUrl.getParameters() == null || bjUrl.getParameters().isEmpty());
        } catch (Exception e) {
            Log.e(TAG, "url has Params, e:" + e.getLocalizedMessage());
        }

        return false;
    }
}
