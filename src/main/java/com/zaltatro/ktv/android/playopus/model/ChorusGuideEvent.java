package com.zaltatro.ktv.android.playopus.model;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.ktv.android.common.base.BaseData;

/**
 * Asks the bottom bar to show its chorus guide.
 */
public class ChorusGuideEvent extends BaseData {

	public ChorusGuideEvent() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
}
