/*
 * Attaches an invitation count to a PlayerBase, forming one entry of the recent or frequent lists
 * held by CanInviteUsers.
 */
package com.zaltatro.dto.sing.invite;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.dto.sing.scommon.PlayerBase;

public class InviteFavoriteInfo {

	private int inviteCount;// 邀唱次数
	/**
	 * playerBase stays null until setPlayerBase, so readers must check it before use.
	 */
	private PlayerBase playerBase;
	
	public InviteFavoriteInfo() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
	
	public int getInviteCount() {
		return inviteCount;
	}

	public void setInviteCount(int inviteCount) {
		this.inviteCount = inviteCount;
	}

	public PlayerBase getPlayerBase() {
		return playerBase;
	}

	public void setPlayerBase(PlayerBase playerBase) {
		this.playerBase = playerBase;
	}
}
