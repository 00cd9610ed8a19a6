/*
 * Wraps one PlayerBase and is the element type of the list held by SEsPlayer. The reference is
 * stored and returned as given, and it is null until set.
 */
package com.zaltatro.dto.sing.player;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.dto.sing.scommon.PlayerBase;

public class SEsPlayerInfo {
	private PlayerBase playerBase;
	
	public SEsPlayerInfo() {
		 if (SupportConfig.hackEnabled) {
			 System.out.println(cn.jiajixin.nuwa.Hack.class);
		 }
	}
	
	public PlayerBase getPlayerBase() {
		return playerBase;
	}

	public void setPlayerBase(PlayerBase pPlayerBase) {
		this.playerBase = pPlayerBase;
	}
}
