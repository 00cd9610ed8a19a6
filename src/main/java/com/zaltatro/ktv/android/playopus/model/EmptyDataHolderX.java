package com.zaltatro.ktv.android.playopus.model;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.hotfix.HackConfig;
import com.zaltatro.ktv.android.common.base.BaseData;

/**
 * No fields; constructing one only runs the HackConfig check.
 */
public class EmptyDataHolderX extends BaseData {

	public EmptyDataHolderX() {
		if (HackConfig.ENABLED) {
			System.out.println(Hack.class);
		}
	}
}
