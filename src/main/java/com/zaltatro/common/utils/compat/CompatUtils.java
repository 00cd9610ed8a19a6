package com.zaltatro.common.utils.compat;

import android.os.Build;

/**
 * What this Android version supports.
 */
public class CompatUtils {

    /**
     * The app's screens need Android 4.0 (API 14) or later.
     */
    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }
}
