/*
 * A field-less BaseData subclass whose only constructor prints the Hack class when
 * SupportConfig.hackEnabled is set.
 */
package com.zaltatro.ktv.android.playopus.model;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.ktv.android.common.base.BaseData;

public class EmptyDataHolderY extends BaseData {

	public EmptyDataHolderY() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
}
