package com.zaltatro.ktv.android.event.withdraw;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

/**
 * The withdraw password is frozen after too many wrong tries.
 */
public class PasswordFrozenEvent {

	public PasswordFrozenEvent() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
}
