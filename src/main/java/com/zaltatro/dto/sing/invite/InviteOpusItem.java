/*
 * An empty type whose constructor only prints the Hack class when SupportConfig.hackEnabled is
 * set.
 */
package com.zaltatro.dto.sing.invite;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class InviteOpusItem {

	public InviteOpusItem() {
		if (SupportConfig.hackEnabled) System.out.println(Hack.class);
	}
}
