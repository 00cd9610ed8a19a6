/*
 * Records one praise: the player who gave it and praiseTime as a long. Both are set and read
 * directly, and the unit of praiseTime is not fixed here.
 */
package com.zaltatro.dto.sing.opus;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.dto.sing.scommon.PlayerBase;

public class PraiseInfo {

	private PlayerBase playerBase;
	private long praiseTime;

	public PraiseInfo() {
		if (SupportConfig.hackEnabled) System.out.println(Hack.class);
	}

	public PlayerBase getPlayerBase() {
		return playerBase;
	}

	public void setPlayerBase(PlayerBase playerBase) {
		this.playerBase = playerBase;
	}

	public long getPraiseTime() {
		return praiseTime;
	}

	public void setPraiseTime(long praiseTime) {
		this.praiseTime = praiseTime;
	}
}
