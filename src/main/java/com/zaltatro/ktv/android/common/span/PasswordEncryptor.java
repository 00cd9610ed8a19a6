package com.zaltatro.ktv.android.common.span;

import java.security.MessageDigest;

/**
 * Turns the withdraw password into the form it is sent and stored in, so that the plain password
 * never leaves the device: the SHA-256 digest of its UTF-8 bytes, in lower-case hex.
 */
public class PasswordEncryptor {

	public static String encrypt(String password) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(password.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
