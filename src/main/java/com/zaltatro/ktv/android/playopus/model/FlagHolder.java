/*
 * Carries one public boolean, enabled, taken from the constructor argument; because it is public,
 * callers may change it afterward.
 */
package com.zaltatro.ktv.android.playopus.model;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.ktv.android.common.base.BaseData;

public class FlagHolder extends BaseData {

	public boolean enabled;

	public FlagHolder(boolean enabled) {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		this.enabled = enabled;
	}

}
