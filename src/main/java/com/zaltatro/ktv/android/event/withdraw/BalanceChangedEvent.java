package com.zaltatro.ktv.android.event.withdraw;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

/**
 * The K-bean or coin balance changed (a withdrawal or an exchange), so pages showing it reload.
 */
public class BalanceChangedEvent {

	public BalanceChangedEvent() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
}
