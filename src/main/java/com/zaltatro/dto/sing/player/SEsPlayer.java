/*
 * Wraps a list of SEsPlayerInfo, each of which wraps one PlayerBase. The list is kept by reference
 * and is null until setPlayerInfo is called.
 */
package com.zaltatro.dto.sing.player;

import com.zaltatro.android.support.config.SupportConfig;

import java.util.List;

public class SEsPlayer {
	
	private List<SEsPlayerInfo> playerInfo;
	
	public SEsPlayer() {
		 if (SupportConfig.hackEnabled) {
			 System.out.println(cn.jiajixin.nuwa.Hack.class);
		 }
	}
	
	public List<SEsPlayerInfo> getPlayerInfo() {
		return playerInfo;
	}

	public void setPlayerInfo(List<SEsPlayerInfo> pUserPlayerInfo) {
		this.playerInfo = pUserPlayerInfo;
	}

}
