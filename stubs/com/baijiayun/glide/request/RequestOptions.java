/* Stand-in for the repackaged image loader's request options: the placeholder shown while loading. */
package com.baijiayun.glide.request;

import android.graphics.drawable.Drawable;

public class RequestOptions {

    public Drawable placeholder;

    public RequestOptions placeholder(Drawable drawable) {
        placeholder = drawable;
        return this;
    }
}
