/*
 * Scales a bitmap down so its longer side is at most 800 pixels, keeping the aspect ratio. The
 * input object itself is returned when no scaling is needed or when scaling throws, so callers may
 * get the same bitmap back.
 */
package com.branero.core.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.orhanobut.logger.Logger;

public class BitmapUtils {
    public static Bitmap compressBitmap(Bitmap src) {
        try {
            float ratio = -1;
            // The ratio comes from the longer side, and square images take the height branch; a
            // 1600x1200 bitmap gives 800/1600 = 0.5 and comes out 800x600.
            if (src.getWidth() > src.getHeight()) {
                if (src.getWidth() <= 800) {
                    ratio = 1.0f;
                } else {
                    ratio = 800 * 1.0f / src.getWidth();
                }
            } else {
                if (src.getHeight() <= 800) {
                    ratio = 1.0f;
                } else {
                    ratio = 800 * 1.0f / src.getHeight();
                }
            }
            if(ratio >= 1.0f){
                return src;
            }
            Matrix matrix = new Matrix();
            matrix.setScale(ratio, ratio);
            Bitmap scaled = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
            Logger.d(String.format("图片压缩: %dx%d -> %dx%d", src.getWidth(), src.getHeight(), scaled.getWidth(), scaled.getHeight()));
            return scaled;
        } catch (Exception e){
            Logger.e("压缩图片失败: " + e.getMessage());
        }
        return src;
    }
}
