/*
 * Holds a public int count that starts at 0; no constructor sets it, so callers read and change it
 * directly.
 */
package com.zaltatro.ktv.android.playopus.model;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.ktv.android.common.base.BaseData;

public class IntCounter extends BaseData {

	public int count = 0;

	public IntCounter() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

}
