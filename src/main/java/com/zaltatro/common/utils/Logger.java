package com.zaltatro.common.utils;

import android.util.Log;

/**
 * The app's log.
 */
public class Logger {

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }
}
