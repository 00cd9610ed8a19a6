package com.zaltatro.ktv.util;

import android.content.Context;

import com.zaltatro.common.utils.Logger;

/**
 * Event statistics, written to the app's log.
 */
public class StatHelper {

    private static final String TAG = "StatHelper";

    public static void onEvent(Context context, String eventId) {
        Logger.debug(TAG, eventId);
    }

    /** An event with a value, e.g. which of several buttons was tapped. */
    public static void onEvent(Context context, String eventId, String value) {
        Logger.debug(TAG, eventId + "#" + value);
    }
}
