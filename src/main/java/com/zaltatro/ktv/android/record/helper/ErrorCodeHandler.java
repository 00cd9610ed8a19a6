package com.zaltatro.ktv.android.record.helper;

import android.content.Context;

import com.zaltatro.common.utils.Logger;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.ktv.R;

/**
 * Handles the error code of a record room request: one that could not reach the server (a
 * negative code) is told to the user, the server's refusals only go to the log.
 */
public class ErrorCodeHandler {

    public static void handle(Context context, int errorCode) {
        if (errorCode < 0) {
            ToastUtil.show(context, R.string.comm_no_network);
        } else {
            Logger.debug("ErrorCodeHandler", "request failed: " + errorCode);
        }
    }
}
