/* Stand-in for the helper library's photo picker and cropper (com.baijiahulian.common.cropperv2),
 * which no registry serves: the camera and the gallery are a device, so it hands back a plain
 * picture file of the asked shape. */
package com.baijiahulian.common.cropperv2.model;

public class PhotoInfo {
    private final String mPhotoPath;

    public PhotoInfo(String photoPath) {
        mPhotoPath = photoPath;
    }

    public String getPhotoPath() {
        return mPhotoPath;
    }
}
