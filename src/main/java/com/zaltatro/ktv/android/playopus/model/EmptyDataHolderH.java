/*
 * An empty BaseData subclass; constructing it prints the Hack class to stdout only if
 * SupportConfig.hackEnabled is true.
 */
package com.zaltatro.ktv.android.playopus.model;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.ktv.android.common.base.BaseData;

public class EmptyDataHolderH extends BaseData {

	public EmptyDataHolderH() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
}
