package com.zaltatro.ktv.android.protocol.base;

import com.zaltatro.ktv.android.protocol.common.ProtocolError;

/**
 * What a request class hands its caller, on the main thread.
 */
public interface ProtocolCallback<T> {

	void onSuccess(T result);

	void onFail(int errorCode, String errorMsg, ProtocolError error);
}
