/*
 * Holds one public int, value, in a BaseData subclass.
 */
package com.zaltatro.ktv.android.playopus.model;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.ktv.android.common.base.BaseData;

/**
 * 包含一个整形
 */
public class IntHolder extends BaseData {

	/**
	 * The 0 initializer never survives construction, since the only constructor assigns the
	 * argument.
	 */
	public int value = 0;

	public IntHolder(int value) {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		this.value = value;
	}

}
