/*
 * Thin wrappers over android.util.Log: the one-argument calls log under the fixed tag "ktv", and
 * every message passes through String.valueOf, so a null message is logged as "null" instead of
 * reaching Log as null.
 */
package com.zaltatro.common.utils;

import android.util.Log;

/**
 * The app's log.
 */
public class Logger {

    private static final String TAG = "ktv";

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
