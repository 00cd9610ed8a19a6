package com.zaltatro.common.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short messages to the user.
 */
public class ToastUtil {

    /**
     * The toast shown, so that it can be cancelled; null without a context.
     */
    public static Toast show(Context context, String msg) {
        if (context == null) {
            return null;
        }
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        toast.show();
        return toast;
    }

    public static void show(Context context, int resId) {
        if (context != null) {
            show(context, context.getString(resId));
        }
    }

    /**
     * An error stays up longer than a plain message.
     */
    public static void showError(Context context, String msg) {
        if (context != null) {
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
        }
    }
}
