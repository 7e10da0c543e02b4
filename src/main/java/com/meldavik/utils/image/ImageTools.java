package com.meldavik.utils.image;

import android.graphics.Bitmap;

public class ImageTools {

    /** 每个像素占用的字节数 */
    public static int getBytesPerPixel(Bitmap.Config config) {
        if (config == Bitmap.Config.ARGB_8888) {
            return 4;
        } else if (config == Bitmap.Config.RGB_565 || config == Bitmap.Config.ARGB_4444) {
            return 2;
        }
        return 1;
    }
}
