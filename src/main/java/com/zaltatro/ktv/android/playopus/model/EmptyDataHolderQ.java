/*
 * A field-less BaseData subclass; creating one prints the Hack class to stdout only when
 * SupportConfig.hackEnabled is set.
 */
package com.zaltatro.ktv.android.playopus.model;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.ktv.android.common.base.BaseData;

public class EmptyDataHolderQ extends BaseData {

	public EmptyDataHolderQ() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
}
