package com.zaltatro.ktv.framework.service;

import android.os.RemoteException;

/**
 * What the record service tells about a merge of segments, on its own thread.
 */
public interface IMergeSegmentCallback {

    void onMergeSegmentCompletion() throws RemoteException;

    /** progress: 0 to 100. */
    void onMergeSegmentUpdate(int progress) throws RemoteException;

    /** Base of the callbacks the app hands the service. */
    abstract class Stub implements IMergeSegmentCallback {
    }
}
