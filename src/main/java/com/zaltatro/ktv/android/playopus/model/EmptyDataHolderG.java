package com.zaltatro.ktv.android.playopus.model;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.hotfix.HackConfig;
import com.zaltatro.ktv.android.common.base.BaseData;

/**
 * No fields; instances differ only by their class.
 */
public class EmptyDataHolderG extends BaseData {

	public EmptyDataHolderG() {
		if (HackConfig.ENABLED) {
			System.out.println(Hack.class);
		}
	}
}
