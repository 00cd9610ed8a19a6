/*
 * A BaseData subclass with no state; its constructor prints the Hack class only while
 * SupportConfig.hackEnabled holds.
 */
package com.zaltatro.ktv.android.playopus.model;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.ktv.android.common.base.BaseData;

public class EmptyDataHolderJ extends BaseData {

	public EmptyDataHolderJ() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
}
