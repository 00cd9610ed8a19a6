package com.zaltatro.ktv.android.common.span;

/**
 * A session with nothing to report yet: the callback it is given is not called.
 */
public class SessionController implements SessionBase {

	@Override
	public void setCallback(Callback callback) {
	}
}
