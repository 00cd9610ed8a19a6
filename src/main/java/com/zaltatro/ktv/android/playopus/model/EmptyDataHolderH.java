package com.zaltatro.ktv.android.playopus.model;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.hotfix.HackConfig;
import com.zaltatro.ktv.android.common.base.BaseData;

/**
 * Holds no data; only the class itself differs between these holders.
 */
public class EmptyDataHolderH extends BaseData {

	public EmptyDataHolderH() {
		if (HackConfig.ENABLED) {
			System.out.println(Hack.class);
		}
	}
}
