/* Stand-in for the repackaged image loader's entry: a small loader over OkHttp (see RequestBuilder). */
package com.baijiayun.glide;

import android.content.Context;

public class Glide {

    public static RequestManager with(Context context) {
        return new RequestManager(context);
    }
}
