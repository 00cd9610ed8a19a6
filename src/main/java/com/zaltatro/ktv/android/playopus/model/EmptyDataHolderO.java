/*
 * Holds no data beyond BaseData; the constructor's sole effect is printing the Hack class when
 * SupportConfig.hackEnabled is true.
 */
package com.zaltatro.ktv.android.playopus.model;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.ktv.android.common.base.BaseData;

public class EmptyDataHolderO extends BaseData {

	public EmptyDataHolderO() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
}
