package com.zaltatro.ktv.android.playopus.model;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.ktv.android.common.base.BaseData;

/**
 * Asks the PK panel to load the PK of the page's opus.
 */
public class CompetitionInfoEvent extends BaseData {

	public CompetitionInfoEvent() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
}
