package com.zaltatro.ktv.android.common.user;

import android.content.Context;

import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.host.AccountService;
import com.zaltatro.ktv.R;

/**
 * Opens the host's sign-in. The host signs in its account; afterLogin (may be null) runs once it is
 * signed in. Without an account nothing is signed in and the user is told to sign in first.
 */
public class LoginLauncher {

	public static void launch(Context context, Runnable afterLogin) {
		if (AccountService.signIn()) {
			if (afterLogin != null) {
				afterLogin.run();
			}
		} else {
			ToastUtil.show(context, R.string.ktv_login_first);
		}
	}
}
