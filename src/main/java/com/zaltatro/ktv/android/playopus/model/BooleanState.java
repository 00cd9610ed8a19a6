/*
 * Holds a read-only boolean that is set once in the constructor and exposed only through
 * isEnabled, with no setter.
 */
package com.zaltatro.ktv.android.playopus.model;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.ktv.android.common.base.BaseData;

public class BooleanState extends BaseData {

	/**
	 * The false initializer is overwritten by the sole constructor.
	 */
	private boolean enabled = false;

	public BooleanState(boolean enabled) {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

}
