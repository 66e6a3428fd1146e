/* Stand-in for the helper library's photo picker and cropper (com.baijiahulian.common.cropperv2),
 * which no registry serves: the camera and the gallery are a device, so it hands back a plain
 * picture file of the asked shape. */
package com.baijiahulian.common.cropperv2;

public class ThemeConfig {
    final int mMainElementsColor;

    private ThemeConfig(int mainElementsColor) {
        mMainElementsColor = mainElementsColor;
    }

    public static class Builder {
        private int mMainElementsColor = 0xFF2196F3;

        public Builder setMainElementsColor(int color) {
            mMainElementsColor = color;
            return this;
        }

        public ThemeConfig build() {
            return new ThemeConfig(mMainElementsColor);
        }
    }
}
