package com.zaltatro.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes images without letting a large one bring the app down.
 */
public class ImageDecodeUtil {

    /**
     * The decoded file, or null when it can't be decoded or memory runs out.
     */
    public static Bitmap decodeFile(String path) {
        try {
            return BitmapFactory.decodeFile(path);
        } catch (OutOfMemoryError e) {
            Logger.error("ImageDecodeUtil", "decodeFile " + path + ": " + e);
            return null;
        }
    }
}
