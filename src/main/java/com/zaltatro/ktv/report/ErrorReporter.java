package com.zaltatro.ktv.report;

import android.content.Context;

import com.zaltatro.common.utils.Logger;

/**
 * Error reports (type 103: uploads), written to the app's log.
 */
public class ErrorReporter {

    private static final String TAG = "ErrorReporter";

    public static void report(Context context, int type, int code, String msg, String url) {
        Logger.debug(TAG, type + "#" + code + "#" + msg + "#" + url);
    }
}
