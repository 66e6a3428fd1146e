/* Stand-in for the helper library's photo picker and cropper (com.baijiahulian.common.cropperv2),
 * which no registry serves: the camera and the gallery are a device, so it hands back a plain
 * picture file of the asked shape. */
package com.baijiahulian.common.cropperv2;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.baijiahulian.common.cropperv2.model.PhotoInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Collections;
import java.util.List;

public class BJCommonImageCropHelper {
    private static final int PICTURE_WIDTH = 480;

    public enum PhotoCropType {
        /**
         * Cropped to a square.
         */
        Square,
        /**
         * Kept as taken, 4:3 here.
         */
        Free
    }

    public interface OnHandlerResultCallback {
        void onHandlerSuccess(List<PhotoInfo> resultList);

        void onHandlerFailure(String message);
    }

    public static void openImageSingleCamera(Context context, PhotoCropType cropType, ThemeConfig themeConfig,
                                             OnHandlerResultCallback callback) {
        handBack(context, "camera", cropType, themeConfig, callback);
    }

    public static void openImageSingleAblum(Context context, PhotoCropType cropType, ThemeConfig themeConfig,
                                            OnHandlerResultCallback callback) {
        handBack(context, "album", cropType, themeConfig, callback);
    }

    /**
     * Writes a picture in the theme's main colour to the cache folder and hands it to the
     * callback on the main thread, as the picker would once the user had chosen.
     */
    private static void handBack(Context context, String source, PhotoCropType cropType, ThemeConfig themeConfig,
                                 final OnHandlerResultCallback callback) {
        int height = cropType == PhotoCropType.Square ? PICTURE_WIDTH : PICTURE_WIDTH * 3 / 4;
        Bitmap bitmap = Bitmap.createBitmap(PICTURE_WIDTH, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(themeConfig.mMainElementsColor);
        final File file = new File(context.getCacheDir(), source + "_" + System.currentTimeMillis() + ".jpg");
        String failure = null;
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            failure = e.getMessage();
        }
        bitmap.recycle();
        final String message = failure;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (message == null) {
                    callback.onHandlerSuccess(Collections.singletonList(new PhotoInfo(file.getPath())));
                } else {
                    callback.onHandlerFailure(message);
                }
            }
        });
    }
}
