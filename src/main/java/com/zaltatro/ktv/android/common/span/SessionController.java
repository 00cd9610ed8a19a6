package com.zaltatro.ktv.android.common.span;

/**
 * Holds the callback of a session; setting null detaches it.
 */
public class SessionController implements SessionBase {

	private Callback callback;

	@Override
	public void setCallback(Callback callback) {
		this.callback = callback;
	}
}
