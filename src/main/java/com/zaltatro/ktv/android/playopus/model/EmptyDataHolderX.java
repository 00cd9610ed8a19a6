/*
 * Carries no data of its own; construction prints the Hack class only if SupportConfig.hackEnabled
 * is true.
 */
package com.zaltatro.ktv.android.playopus.model;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.ktv.android.common.base.BaseData;

public class EmptyDataHolderX extends BaseData {

	public EmptyDataHolderX() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
}
