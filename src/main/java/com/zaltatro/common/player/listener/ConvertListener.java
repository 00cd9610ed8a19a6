package com.zaltatro.common.player.listener;

import android.os.RemoteException;

/**
 * Callbacks of the audio convert service.
 */
public interface ConvertListener {

    void onStartConvert() throws RemoteException;

    void onCompletion() throws RemoteException;

    void onError(int what, int extra) throws RemoteException;
}
