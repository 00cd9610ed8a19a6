/*
 * Registers and unregisters broadcast receivers against the app's context: the a pair goes to the
 * system, the b pair to LocalBroadcastManager. Each unregister must match the way its receiver was
 * registered.
 */
package com.zaltatro.common.b;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;

import com.zaltatro.common.app.KGCommonApplication;

/**
 * Receivers of the app's context: a for the system's broadcasts, b for the app's own (sent inside
 * the app, see IntentSender).
 */
public class a {

    public static void a(BroadcastReceiver receiver, IntentFilter filter) {
        Context context = KGCommonApplication.getContext();
        // From API 33 the flagged overload is used, and RECEIVER_EXPORTED lets broadcasts from
        // other apps reach the receiver.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    public static void b(BroadcastReceiver receiver, IntentFilter filter) {
        LocalBroadcastManager.getInstance(KGCommonApplication.getContext()).registerReceiver(receiver, filter);
    }

    public static void a(BroadcastReceiver receiver) {
        // The receiver must have been registered through a(receiver, filter), or the platform
        // throws IllegalArgumentException.
        KGCommonApplication.getContext().unregisterReceiver(receiver);
    }

    public static void b(BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(KGCommonApplication.getContext()).unregisterReceiver(receiver);
    }
}
