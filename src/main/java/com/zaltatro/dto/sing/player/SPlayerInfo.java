/*
 * Has no fields. The constructor only prints Hack.class when SupportConfig.hackEnabled is set.
 */
package com.zaltatro.dto.sing.player;

import com.zaltatro.android.support.config.SupportConfig;

public class SPlayerInfo {

	public SPlayerInfo() {
		if (SupportConfig.hackEnabled) System.out.println(cn.jiajixin.nuwa.Hack.class);
	}
}
