/*
 * Stand-in for the repackaged image loader's request manager. Loads asked for while requests are
 * paused wait until they are resumed.
 */
package com.baijiayun.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public class RequestManager {

    /**
     * Static, so one manager's pause holds every manager's loads; Glide pauses per manager and
     * also cancels running loads.
     */
    private static boolean paused;
    private static final List<Runnable> waiting = new ArrayList<>();

    final Context context;

    RequestManager(Context context) {
        this.context = context;
    }

    public RequestBuilder<Bitmap> asBitmap() {
        return new RequestBuilder<>(this, false);
    }

    public RequestBuilder<Drawable> asDrawable() {
        return new RequestBuilder<>(this, true);
    }

    public void pauseRequests() {
        paused = true;
    }

    public void resumeRequests() {
        paused = false;
        List<Runnable> loads = new ArrayList<>(waiting);
        waiting.clear();
        for (Runnable load : loads) {
            load.run();
        }
    }

    void run(Runnable load) {
        if (paused) {
            waiting.add(load);
        } else {
            load.run();
        }
    }
}
