package com.zaltatro.ktv.android.playopus.model;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.hotfix.HackConfig;
import com.zaltatro.ktv.android.common.base.BaseData;

/**
 * Has no fields, so all instances hold identical state.
 */
public class BlankDataHolder extends BaseData {

	public BlankDataHolder() {
		if (HackConfig.ENABLED) {
			System.out.println(Hack.class);
		}
	}
}
