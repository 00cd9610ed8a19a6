package com.zaltatro.ktv.framework.service;

import android.os.RemoteException;

/**
 * Callback of {@link PlayerManager}. Callers extend {@link Stub}.
 */
public interface StopListener {

    /**
     * Called when the playback is stopped.
     */
    void onStop() throws RemoteException;

    abstract class Stub implements StopListener {
    }
}
