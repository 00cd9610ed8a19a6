package com.zaltatro.ktv.framework.service;

import android.os.RemoteException;

/**
 * Callback of {@link PlayerManager}. Callers extend {@link Stub}.
 */
public interface ErrorListener {

    /**
     * Called when the opus cannot be opened or prepared; what and extra as MediaPlayer gives them.
     */
    void onError(int what, int extra) throws RemoteException;

    abstract class Stub implements ErrorListener {
    }
}
