/*
 * Registers each receiver twice, with LocalBroadcastManager and with the context, so it hears both
 * in-app sends from IntentSender and system broadcasts that match the filter; unregistering undoes
 * both.
 */
package com.zaltatro.common.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;

import com.zaltatro.common.app.KGCommonApplication;

/**
 * Registers receivers for both the app's own broadcasts (local, see IntentSender) and the system's
 * (not open to other apps).
 */
public class BroadcastUtil {

    public static void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        Context context = KGCommonApplication.getContext();
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
        if (Build.VERSION.SDK_INT >= 33) {
            // RECEIVER_NOT_EXPORTED keeps other apps' broadcasts out on API 33 and up.
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    public static void unregisterReceiver(BroadcastReceiver receiver) {
        Context context = KGCommonApplication.getContext();
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        // The context throws IllegalArgumentException for a receiver it does not hold, so a second
        // unregister is caught and ignored.
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException notRegistered) {
            // unregistering twice is harmless
        }
    }
}
