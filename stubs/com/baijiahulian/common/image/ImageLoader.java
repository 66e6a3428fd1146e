/* Replacement for the helper library's image loader (com.baijiahulian.common.image), which no
 * registry serves: it hands on to the image loader the app carries already (com.baijiayun.glide). */
package com.baijiahulian.common.image;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.baijiayun.glide.Glide;
import com.baijiayun.glide.request.RequestOptions;

public class ImageLoader {

    /**
     * Shows the picture at url in imageView, and the placeholder (none when null) until it has
     * loaded.
     */
    public static void displayImage(String url, ImageView imageView, Drawable placeholder) {
        Glide.with(imageView.getContext()).asDrawable().load(url)
                .apply(new RequestOptions().placeholder(placeholder)).into(imageView);
    }
}
