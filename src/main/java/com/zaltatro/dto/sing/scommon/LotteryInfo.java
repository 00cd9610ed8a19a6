/*
 * Declares no fields; an instance only runs the SupportConfig.hackEnabled check in its
 * constructor.
 */
package com.zaltatro.dto.sing.scommon;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class LotteryInfo {

	public LotteryInfo() {
		if (SupportConfig.hackEnabled) System.out.println(Hack.class);
	}
}
