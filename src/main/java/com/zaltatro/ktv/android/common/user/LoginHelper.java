package com.zaltatro.ktv.android.common.user;

import android.content.Context;

import com.zaltatro.ktv.android.common.account.KtvAccount;

public class LoginHelper {

	/**
	 * Runs action (may be null) at once when signed in, otherwise after the sign-in succeeds.
	 */
	public static void runAfterLogin(Context context, Runnable action) {
		if (KtvAccount.isLoggedIn()) {
			if (action != null) {
				action.run();
			}
		} else {
			LoginLauncher.launch(context, action);
		}
	}
}
