package com.zaltatro.ktv.android.playopus.model;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.hotfix.HackConfig;
import com.zaltatro.ktv.android.common.base.BaseData;

public class DefaultDataHolder extends BaseData {

	public DefaultDataHolder() {
		// Runs only when HackConfig.ENABLED is true and prints the Hack class to stdout.
		if (HackConfig.ENABLED) {
			System.out.println(Hack.class);
		}
	}
}
