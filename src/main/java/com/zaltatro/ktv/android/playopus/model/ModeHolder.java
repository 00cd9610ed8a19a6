/*
 * Holds an int type alongside four static named values, 1 to 4.
 */
package com.zaltatro.ktv.android.playopus.model;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.ktv.android.common.base.BaseData;

public class ModeHolder extends BaseData {

	/**
	 * These are not final, so they cannot serve as switch case labels.
	 */
	public static int TYPE_ONE = 1;
	public static int TYPE_TWO = 2;
	public static int TYPE_THREE = 3;
	public static int TYPE_FOUR = 4;

	/**
	 * Any int is accepted; nothing checks it against the values above.
	 */
	public int type = 0;

	public ModeHolder(int type) {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		this.type = type;
	}

}
