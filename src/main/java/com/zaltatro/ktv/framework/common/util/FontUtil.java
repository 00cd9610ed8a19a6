/*
 * Caches typefaces from font resources by id in one shared map, so each font is loaded at most
 * once per process.
 */
package com.zaltatro.ktv.framework.common.util;

import android.content.Context;
import android.graphics.Typeface;
import android.util.SparseArray;

public class FontUtil {

    private static final SparseArray<Typeface> CACHE = new SparseArray<Typeface>();

    /**
     * The typeface of a font resource (R.font), loaded once and then shared.
     */
    public static Typeface getTypeface(Context context, int fontId) {
        // The lock makes check, load and store one step, so two threads cannot both load the same
        // font. If getFont throws, nothing is stored and the next call tries again.
        synchronized (CACHE) {
            Typeface typeface = CACHE.get(fontId);
            if (typeface == null) {
                typeface = context.getResources().getFont(fontId);
                CACHE.put(fontId, typeface);
            }
            return typeface;
        }
    }
}
