/*
 * A BaseData subclass without fields; its constructor prints the Hack class to stdout only when
 * SupportConfig.hackEnabled holds.
 */
package com.zaltatro.ktv.android.playopus.model;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.ktv.android.common.base.BaseData;

public class EmptyDataHolderS extends BaseData {

	public EmptyDataHolderS() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
}
