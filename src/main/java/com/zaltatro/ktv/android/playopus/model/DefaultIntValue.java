/*
 * Holds a public int that is 1 when built with no argument and the given number otherwise.
 */
package com.zaltatro.ktv.android.playopus.model;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.ktv.android.common.base.BaseData;

public class DefaultIntValue extends BaseData {

	public int value = 1;
	
	public DefaultIntValue() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		value = 1;
	}

	/**
	 * Unlike the no-arg form, this skips the hackEnabled check; new DefaultIntValue(5) gives value
	 * 5.
	 */
	public DefaultIntValue(int value) {
		this.value = value;
	}

}
