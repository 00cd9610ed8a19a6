/*
 * Static helpers for screen measures, dp-to-pixel conversion, decimal formatting, the soft
 * keyboard and a few device values. The screen size is cached only between registerListener and
 * unregisterListener: the display listener clears the cache on each change, and screenSize refills
 * it on the next read. The other helpers keep no state.
 */
package com.zaltatro.ktv.framework.common.util;

import android.app.Activity;
import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Environment;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.zaltatro.common.environment.EnvironmentInfo;

import java.math.BigDecimal;

/**
 * Screen sizes, dp conversion, the soft keyboard and a few device values.
 */
public class DisplayUtil {

    /** Screen width and height, kept only while the display listener is registered. */
    private static int[] cachedSize;
    /**
     * Guards against registering twice and decides whether screenSize may keep what it reads.
     */
    private static boolean listening;

    private static final DisplayManager.DisplayListener DISPLAY_LISTENER = new DisplayManager.DisplayListener() {
        @Override
        public void onDisplayAdded(int displayId) {
        }

        @Override
        public void onDisplayRemoved(int displayId) {
        }

        @Override
        public void onDisplayChanged(int displayId) {
            // Clears the cached size so the next read measures again after a rotation or resize.
            // With a null handler, this runs on the looper of the thread that registered.
            cachedSize = null;
        }
    };

    private static int[] screenSize(Context context) {
        // The field is copied to a local once, so a clear that lands between the check and the
        // return cannot make this return null.
        int[] size = cachedSize;
        if (size == null) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            size = new int[]{metrics.widthPixels, metrics.heightPixels};
            // Without a registered listener the size is not stored, so each call reads the metrics
            // afresh.
            if (listening) {
                cachedSize = size;
            }
        }
        return size;
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 1.5 is 4.5 + 0.5
        // = 5 px, and 1 dp at 0.75 is 1.25, which gives 1 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return screenSize(context)[0];
    }

    public static int getScreenHeight(Context context) {
        return screenSize(context)[1];
    }

    public static int getStatusBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the system has no such dimension, and the height is then 0.
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * Height of a title bar: the theme's action bar size, 48dp when the theme has none.
     */
    public static int getTitleBarHeight(Activity activity) {
        TypedValue value = new TypedValue();
        if (activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) {
            return TypedValue.complexToDimensionPixelSize(value.data, activity.getResources().getDisplayMetrics());
        }
        return dip2px(activity, 48f);
    }

    /**
     * Listens to display changes; until unregisterListener the screen size is read once and kept,
     * and read again after a change.
     */
    public static void registerListener(Context context) {
        DisplayManager manager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        // Registers at most once, and sets listening only when the manager exists.
        if (manager != null && !listening) {
            manager.registerDisplayListener(DISPLAY_LISTENER, null);
            listening = true;
        }
    }

    public static void unregisterListener(Context context) {
        DisplayManager manager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        if (manager != null && listening) {
            manager.unregisterDisplayListener(DISPLAY_LISTENER);
            listening = false;
            // The cache is dropped so that a size kept while listening is not used once changes
            // are no longer reported.
            cachedSize = null;
        }
    }

    /**
     * value with at most scale decimals and no trailing zeros: 2.5 gives "2.5", 1.2399 gives
     * "1.23", or "1.24" when roundHalfUp is true.
     */
    public static String formatDecimal(double value, int scale, boolean roundHalfUp) {
        // BigDecimal.valueOf goes through Double.toString, so 0.1 stays 0.1 instead of becoming
        // its long binary expansion.
        return format(BigDecimal.valueOf(value), scale, roundHalfUp);
    }

    public static String formatDecimal(float value, int scale, boolean roundHalfUp) {
        // Going through Float.toString keeps 0.1f as 0.1; widening the float to double first would
        // give 0.100000001490116...
        return format(new BigDecimal(Float.toString(value)), scale, roundHalfUp);
    }

    private static String format(BigDecimal value, int scale, boolean roundHalfUp) {
        // ROUND_DOWN truncates toward zero, so 1.2399 at scale 2 gives 1.23, and -1.2399 gives
        // -1.23.
        BigDecimal scaled = value.setScale(scale, roundHalfUp ? BigDecimal.ROUND_HALF_UP : BigDecimal.ROUND_DOWN);
        // Any result that rounds to zero, such as 0.004 at scale 2, becomes plain "0".
        // toPlainString avoids exponent form, so 100 stays "100" rather than "1E+2".
        return scaled.signum() == 0 ? "0" : scaled.stripTrailingZeros().toPlainString();
    }

    /**
     * The id of this device (Android id), "" when the system has none.
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null from the system becomes "", so callers get no null.
        return id == null ? "" : id;
    }

    /**
     * The sign-in token of the current user.
     */
    public static String getUserToken(Context context) {
        return EnvironmentInfo.getUserToken();
    }

    public static boolean isSdCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static void showSoftInput(Context context) {
        // A non-Activity context, or an Activity with no focused view, passes null, which makes
        // the other overload toggle the keyboard.
        showSoftInput(context, context instanceof Activity ? ((Activity) context).getCurrentFocus() : null);
    }

    /**
     * Shows the keyboard for view, or for whatever has the focus when view is null.
     */
    public static void showSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        if (view != null) {
            // Focus is requested first because the input method shows only for a focused view.
            view.requestFocus();
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        } else {
            // With no view, the keyboard is toggled, which hides it if it is already showing.
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        }
    }

    public static void hideSoftInput(Context context) {
        View view = null;
        if (context instanceof Activity) {
            view = ((Activity) context).getCurrentFocus();
            if (view == null) {
                // Falls back to the decor view so there is still a window token to hide the
                // keyboard from.
                view = ((Activity) context).getWindow().getDecorView();
            }
        }
        hideSoftInput(context, view);
    }

    public static void hideSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // A null view, as from a non-Activity context, leaves the keyboard untouched.
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
