package com.zaltatro.ktv.android.common.params;

import com.zaltatro.ktv.android.common.account.KtvAccount;

/**
 * What the upload service is told about the uploader.
 */
public class UploadParams {

	/** This app's id at the upload service. */
	private static final int APP_ID = 1;

	public static String getSessionKey() {
		return KtvAccount.getAccountKey();
	}

	public static int getAppId() {
		return APP_ID;
	}
}
