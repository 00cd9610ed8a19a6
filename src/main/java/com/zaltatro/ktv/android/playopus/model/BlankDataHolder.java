/*
 * A BaseData subclass with no fields; its constructor only prints the Hack class to stdout when
 * SupportConfig.hackEnabled is true.
 */
package com.zaltatro.ktv.android.playopus.model;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.ktv.android.common.base.BaseData;

public class BlankDataHolder extends BaseData {

	public BlankDataHolder() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
}
