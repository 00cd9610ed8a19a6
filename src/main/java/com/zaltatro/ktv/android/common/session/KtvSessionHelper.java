package com.zaltatro.ktv.android.common.session;

import android.content.Context;

import com.zaltatro.host.AccountService;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.account.KtvAccount;

/**
 * The KTV session of the signed-in player; its id is the player id (0 when signed out).
 */
public class KtvSessionHelper {

	public interface SessionCallback {
		void onSessionReady();

		void onSessionFailed(String msg);
	}

	public static int getSessionId() {
		return KtvAccount.getPlayerId();
	}

	/** Makes sure a session is open, signing in the host's account when needed. */
	public static void loadSession(Context context, SessionCallback callback) {
		if (KtvAccount.isLoggedIn() || AccountService.signIn()) {
			callback.onSessionReady();
		} else {
			callback.onSessionFailed(context.getString(R.string.ktv_login_first));
		}
	}
}
