package com.zaltatro.ktv.framework.service;

import android.os.RemoteException;

/**
 * Callback of {@link PlayerManager}. Callers extend {@link Stub}.
 */
public interface PreparedListener {

    /**
     * Called when the opus is ready and has started.
     */
    void onPrepared() throws RemoteException;

    abstract class Stub implements PreparedListener {
    }
}
