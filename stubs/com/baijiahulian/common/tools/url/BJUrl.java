/* Replacement for the helper library's URL parser (com.baijiahulian.common.tools.url), which no
 * registry serves: written from its callers, it hands on to OkHttp's HttpUrl. */
package com.baijiahulian.common.tools.url;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.HttpUrl;

public class BJUrl {
    private final HttpUrl mUrl;

    private BJUrl(HttpUrl url) {
        mUrl = url;
    }

    /**
     * null when url is not an http or https URL.
     */
    public static BJUrl parse(String url) {
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        return httpUrl == null ? null : new BJUrl(httpUrl);
    }

    /**
     * The query parameters in order; a repeated name keeps its first value.
     */
    public Map<String, String> getParameters() {
        Map<String, String> parameters = new LinkedHashMap<>();
        for (String name : mUrl.queryParameterNames()) {
            parameters.put(name, mUrl.queryParameter(name));
        }
        return parameters;
    }
}
