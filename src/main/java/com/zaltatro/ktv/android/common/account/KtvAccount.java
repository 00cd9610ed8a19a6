package com.zaltatro.ktv.android.common.account;

import android.app.Activity;

import com.zaltatro.common.userCenter.UserCenterInfo;
import com.zaltatro.host.AccountService;
import com.zaltatro.ktv.R;

/**
 * The signed-in user. Sign-in belongs to the host's account service: hasAccount() tells that the
 * host has an account, isLoggedIn() that it is signed in here.
 */
public class KtvAccount {

	public interface AccountCallback {
		void onSuccess();

		void onFailure(String message);
	}

	public static int getUserId() {
		return AccountService.getSignedInPlayerId();
	}

	public static int getPlayerId() {
		return AccountService.getSignedInPlayerId();
	}

	public static boolean hasAccount() {
		return AccountService.getAccountPlayerId() > 0;
	}

	public static boolean isLoggedIn() {
		return getPlayerId() > 0;
	}

	/**
	 * Signs in the host's account and answers on the callback, which may be null.
	 */
	public static void login(Activity activity, AccountCallback callback) {
		boolean signedIn = AccountService.signIn();
		if (callback == null) {
			return;
		}
		if (signedIn) {
			callback.onSuccess();
		} else {
			callback.onFailure(activity.getString(R.string.ktv_login_first));
		}
	}

	/** Key of the signed-in account, also the prefix of its own preferences; empty when signed out. */
	public static String getAccountKey() {
		return isLoggedIn() ? String.valueOf(getUserId()) : "";
	}

	public static int getFriendCount() {
		return AccountService.getFriendCount();
	}

	public static String getHeadImg() {
		return AccountService.getHeadImg();
	}

	/** The account's own profile as the host keeps it; null when signed out. */
	public static UserCenterInfo getLocalUserInfo() {
		if (!isLoggedIn()) {
			return null;
		}
		UserCenterInfo info = new UserCenterInfo();
		info.setUserId(getUserId());
		info.setNickName(AccountService.getNickname());
		info.setAvatarUrl(getHeadImg());
		return info;
	}
}
