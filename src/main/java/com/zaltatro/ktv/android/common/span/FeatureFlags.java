/*
 * Two global switches, plus checks that treat the value 1 as set; isBothSet also requires the user
 * flag to be 1.
 */
package com.zaltatro.ktv.android.common.span;

public class FeatureFlags {
	
	public static boolean enabled = true;

	public static boolean visible = true;

	public static boolean isBothSet(int eachFlag, int userFlag) {
		if (userFlag == 0) {//没有传递配置值
			return false;
		} else if (userFlag == 1) {
			return eachFlag == 1 ? true : false;
		}
		return false;
	}

	public static boolean isSet(int eachFlag) {
		return eachFlag == 1 ? true : false;
	}

}
