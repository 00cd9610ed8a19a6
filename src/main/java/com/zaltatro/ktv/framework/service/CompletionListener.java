package com.zaltatro.ktv.framework.service;

import android.os.RemoteException;

/**
 * Callback of {@link PlayerManager}. Callers extend {@link Stub}.
 */
public interface CompletionListener {

    /**
     * Called when the opus played to its end.
     */
    void onCompletion() throws RemoteException;

    abstract class Stub implements CompletionListener {
    }
}
