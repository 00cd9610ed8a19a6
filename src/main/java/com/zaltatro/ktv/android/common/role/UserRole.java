package com.zaltatro.ktv.android.common.role;

/**
 * Whose zone page is shown: the signed-in player's own (HOST) or another player's (GUEST).
 */
public enum UserRole {
	HOST,
	GUEST
}
