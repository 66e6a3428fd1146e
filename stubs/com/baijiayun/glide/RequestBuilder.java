/*
 * Stand-in for the repackaged image loader's request: fetches the URL with OkHttp, decodes it with
 * BitmapFactory and hands the image to the ImageView or the target on the main thread. A newer
 * load into the same ImageView replaces the older one; a failed load leaves the placeholder.
 */
package com.baijiayun.glide;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.baijiayun.glide.request.RequestOptions;
import com.baijiayun.glide.request.target.SimpleTarget;

import java.io.IOException;
import java.util.Map;
import java.util.WeakHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class RequestBuilder<T> {

    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Map<ImageView, Call> loading = new WeakHashMap<>();

    private final RequestManager manager;
    private final boolean asDrawable;
    private String model;
    private RequestOptions options = new RequestOptions();

    RequestBuilder(RequestManager manager, boolean asDrawable) {
        this.manager = manager;
        this.asDrawable = asDrawable;
    }

    public RequestBuilder<T> load(String model) {
        this.model = model;
        return this;
    }

    public RequestBuilder<T> apply(RequestOptions options) {
        this.options = options;
        return this;
    }

    /**
     * Unlike Glide, which throws when into(ImageView) runs off the main thread and returns the
     * target, this stub checks no thread, returns nothing and applies no scale-type transform.
     */
    public void into(ImageView view) {
        Call old = loading.remove(view);
        if (old != null) {
            old.cancel();
        }
        if (options.placeholder != null) {
            view.setImageDrawable(options.placeholder);
        }
        manager.run(() -> {
            Call call = fetch(new Loaded<T>() {
                @Override
                void onLoaded(Call call, T resource) {
                    if (loading.get(view) == call) {
                        loading.remove(view);
                        view.setImageDrawable(asDrawable ? (Drawable) resource : new BitmapDrawable(view.getResources(), (Bitmap) resource));
                    }
                }

                @Override
                void onFailed(Call call) {
                    if (loading.get(view) == call) {
                        loading.remove(view);
                    }
                }
            });
            if (call != null) {
                loading.put(view, call);
            }
        });
    }

    public void into(SimpleTarget<T> target) {
        manager.run(() -> fetch(new Loaded<T>() {
            @Override
            void onLoaded(Call call, T resource) {
                target.onResourceReady(resource, null);
            }

            @Override
            void onFailed(Call call) {
                // Glide passes the error drawable here, or else the placeholder; this stub always
                // passes null.
                target.onLoadFailed(null);
            }
        }));
    }

    private abstract static class Loaded<T> {
        /** call is the load's own call (null when it never started). */
        abstract void onLoaded(Call call, T resource);

        abstract void onFailed(Call call);
    }

    /** Starts the load, or fails at once (on the main thread) for a model that is no http(s) URL. */
    private Call fetch(Loaded<T> loaded) {
        Handler main = new Handler(Looper.getMainLooper());
        // Only http and https URLs load here, while Glide's string loader also takes file paths
        // and content URIs; this stub keeps no memory or disk cache.
        HttpUrl url = model == null ? null : HttpUrl.parse(model);
        if (url == null) {
            main.post(() -> loaded.onFailed(null));
            return null;
        }
        Call call = CLIENT.newCall(new Request.Builder().url(url).build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (!call.isCanceled()) {
                    main.post(() -> loaded.onFailed(call));
                }
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onResponse(Call call, Response response) throws IOException {
                try (ResponseBody body = response.body()) {
                    Bitmap bitmap = response.isSuccessful() ? BitmapFactory.decodeStream(body.byteStream()) : null;
                    if (bitmap == null) {
                        main.post(() -> loaded.onFailed(call));
                    } else {
                        T resource = (T) (asDrawable ? new BitmapDrawable(manager.context.getResources(), bitmap) : bitmap);
                        main.post(() -> loaded.onLoaded(call, resource));
                    }
                }
            }
        });
        return call;
    }
}
