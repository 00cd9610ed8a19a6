/*
 * An empty BaseData subclass whose constructor does nothing except print the Hack class if
 * SupportConfig.hackEnabled is true.
 */
package com.zaltatro.ktv.android.playopus.model;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.ktv.android.common.base.BaseData;

public class EmptyDataHolderR extends BaseData {

	public EmptyDataHolderR() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
}
