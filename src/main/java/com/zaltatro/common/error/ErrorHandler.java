/*
 * Shows the generic comm_error message as an error toast in the given context.
 */
package com.zaltatro.common.error;

import android.content.Context;

import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.ktv.R;

/**
 * Tells the user that something could not be done.
 */
public class ErrorHandler {

    private final Context context;

    private ErrorHandler(Context context) {
        this.context = context;
    }

    /**
     * Each call returns a new handler around the context; none is cached.
     */
    public static ErrorHandler getInstance(Context context) {
        return new ErrorHandler(context);
    }

    public void showError() {
        ToastUtil.showError(context, context.getString(R.string.comm_error));
    }
}
