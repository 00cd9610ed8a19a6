package com.zaltatro.ktv.android.playopus.model;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.ktv.android.common.base.BaseData;

public class DefaultDataHolder extends BaseData {

	public DefaultDataHolder() {
		// Runs only when SupportConfig.hackEnabled is true and prints the Hack class to stdout.
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
}
