package com.zaltatro.ktv.statistics;

import android.content.Context;

import com.zaltatro.common.utils.Logger;

/**
 * Success and failure of a call, by the call's numeric id, written to the app's log.
 */
public class EventStat {

    private static final String TAG = "EventStat";

    public static void reportSuccess(Context context, int id) {
        Logger.debug(TAG, id + " success");
    }

    public static void reportFailure(Context context, int id) {
        Logger.debug(TAG, id + " failure");
    }
}
