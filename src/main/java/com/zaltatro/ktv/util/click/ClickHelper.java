package com.zaltatro.ktv.util.click;

import android.os.SystemClock;

/**
 * Tells a repeated tap from a real one.
 */
public class ClickHelper {

    private static long lastClickTime;

    /**
     * True when the last tap that was let through came less than interval ms ago; otherwise this
     * tap is let through (and the time counted from it).
     */
    public static synchronized boolean isFastClick(long interval) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < interval) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    public static boolean isFastClick() {
        return isFastClick(500);
    }
}
