/*
 * Decodes drawable resources into 16-bit RGB_565 bitmaps. That format has no alpha channel, so
 * transparent areas are not kept.
 */
package com.melvolio.anyrate.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageUtils {

    /**
     * Decodes a drawable resource; RGB_565 takes half the memory of ARGB_8888.
     */
    public static Bitmap readBitmap(Context context, int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeResource(context.getResources(), resId, opt);
    }
}
