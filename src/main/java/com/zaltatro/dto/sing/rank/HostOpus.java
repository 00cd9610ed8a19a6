/*
 * Holds one opus entry: the opus id, the player, a score string and a listen count. SameSongOpus
 * keeps a list of these for one song. Fields are plain, with no checks.
 */
package com.zaltatro.dto.sing.rank;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.dto.sing.scommon.PlayerBase;

public class HostOpus {

	private long opusId;
	private PlayerBase playerBase;
	private String score;
	private int listenNum;

	public HostOpus() {
		if (SupportConfig.hackEnabled) System.out.println(Hack.class);
	}

	public long getOpusId() {
		return opusId;
	}

	public void setOpusId(long opusId) {
		this.opusId = opusId;
	}

	public PlayerBase getPlayerBase() {
		return playerBase;
	}

	public void setPlayerBase(PlayerBase playerBase) {
		this.playerBase = playerBase;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public int getListenNum() {
		return listenNum;
	}

	public void setListenNum(int listenNum) {
		this.listenNum = listenNum;
	}
}
