package com.zaltatro.ktv.android.event;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

/**
 * The zone has news for its owner, so the main page marks its zone entry.
 */
public class ZoneNewFlagEvent {

	public ZoneNewFlagEvent() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
}
