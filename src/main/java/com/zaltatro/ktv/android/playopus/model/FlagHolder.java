package com.zaltatro.ktv.android.playopus.model;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.hotfix.HackConfig;
import com.zaltatro.ktv.android.common.base.BaseData;

public class FlagHolder extends BaseData {

	/**
	 * There is no initializer; the only constructor always sets this field.
	 */
	public boolean enabled;

	public FlagHolder(boolean enabled) {
		if (HackConfig.ENABLED) {
			System.out.println(Hack.class);
		}
		this.enabled = enabled;
	}

}
