package com.zaltatro.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.zaltatro.ktv.framework.common.util.DisplayUtil;

/**
 * Connection, thread and screen facts.
 */
public class ConnectionUtils {

    /**
     * The screen's {width, height} in pixels.
     */
    public static int[] getScreenSize(Context context) {
        return new int[]{DisplayUtil.getScreenWidth(context), DisplayUtil.getScreenHeight(context)};
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * True when the active connection is the mobile data network.
     */
    public static boolean isMobileDataConnected(Context context) {
        NetworkInfo info = ActivityUtils.activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }
}
