package com.zaltatro.common.broadcast;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.zaltatro.common.app.KGCommonApplication;

/**
 * Sends the app's own broadcasts inside the app.
 */
public class IntentSender {

    public static void send(Intent intent) {
        LocalBroadcastManager.getInstance(KGCommonApplication.getContext()).sendBroadcast(intent);
    }
}
