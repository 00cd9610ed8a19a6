/*
 * Converts a dp size to pixels with the system display density, rounded to nearest.
 */
package com.zaltatro.ktv.android.match.widget.explosion;

import android.content.res.Resources;

public class DisplayUtils {
    public static final float density = Resources.getSystem().getDisplayMetrics().density;

    public static int dpToPx(int size) {
        return Math.round(size * density);
    }
}
