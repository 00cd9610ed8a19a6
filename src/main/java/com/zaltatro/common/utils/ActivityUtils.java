/*
 * Answers whether a network is connected, optionally telling the user with a toast when it is not,
 * and whether an Activity is still usable. Both network checks go through activeNetwork, which
 * reads the active NetworkInfo from the ConnectivityManager.
 */
package com.zaltatro.common.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zaltatro.ktv.R;

/**
 * Activity and network state checks.
 */
public class ActivityUtils {

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * Like isNetworkAvailable, but tells the user when there is no network.
     */
    public static boolean checkNetwork(Context context) {
        boolean available = isNetworkAvailable(context);
        if (!available) {
            ToastUtil.show(context, R.string.comm_no_network);
        }
        return available;
    }

    public static boolean isAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    static NetworkInfo activeNetwork(Context context) {
        // A null context and a missing ConnectivityManager both give null, which
        // isNetworkAvailable reports as no network.
        if (context == null) {
            return null;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
