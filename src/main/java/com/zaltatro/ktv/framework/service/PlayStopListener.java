package com.zaltatro.ktv.framework.service;

import android.os.RemoteException;

/**
 * Callback of {@link PlayerManager}. Callers extend {@link Stub}.
 */
public interface PlayStopListener {

    /**
     * Called when a playing opus stops on an error.
     */
    void onPlayStop(int errorCode) throws RemoteException;

    abstract class Stub implements PlayStopListener {
    }
}
