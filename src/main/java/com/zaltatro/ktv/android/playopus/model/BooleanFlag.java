/*
 * Carries one public boolean, flag, inside a BaseData subclass.
 */
package com.zaltatro.ktv.android.playopus.model;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.ktv.android.common.base.BaseData;

public class BooleanFlag extends BaseData {

	/**
	 * The true initializer never survives construction, since the only constructor assigns the
	 * caller's value.
	 */
	public boolean flag = true;

	public BooleanFlag(boolean flag) {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		this.flag = flag;
	}

}
