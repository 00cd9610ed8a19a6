package com.zaltatro.ktv.android.common.span;

/**
 * A session that reports to a callback.
 */
public interface SessionBase {

	interface Callback {
	}

	void setCallback(Callback callback);
}
