package com.zaltatro.ktv.util.click;

import android.os.SystemClock;

/**
 * Locks the taps of a page for a moment after each tap that gets through, so that one touch does
 * not start the same action twice.
 */
public class ClickGuard {

    private static final long LOCK_MS = 300;

    private static long unlockTime;

    /** True while locked; otherwise this tap gets through and locks the next ones for a moment. */
    public static synchronized boolean isLocked() {
        long now = SystemClock.elapsedRealtime();
        if (now < unlockTime) {
            return true;
        }
        unlockTime = now + LOCK_MS;
        return false;
    }
}
