/*
 * Records one judged pairing for a song: two PlayerBase sides, a selection count for each side, a
 * player id and a state int.
 */
package com.zaltatro.dto.sing.song.newsongs;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.dto.sing.scommon.PlayerBase;

public class JudgeVoteDetail {

	private String songName;
	/**
	 * Both sides are PlayerBase references stored as given; either may be null on a fresh
	 * instance.
	 */
	private PlayerBase playerBase1;
	private PlayerBase playerBase2;
	/**
	 * The counts are int fields that default to 0; no total is kept.
	 */
	private int p1SelectNum;
	private int p2SelectNum;
	/**
	 * playerId is a bare int, separate from the ids inside playerBase1 and playerBase2; nothing
	 * here links it to them or checks it against them.
	 */
	private int playerId;
	private int state;

	public JudgeVoteDetail() {
		if (SupportConfig.hackEnabled) System.out.println(Hack.class);
	}

	public String getSongName() {
		return songName;
	}

	public void setSongName(String songName) {
		this.songName = songName;
	}

	public PlayerBase getPlayerBase1() {
		return playerBase1;
	}

	public void setPlayerBase1(PlayerBase playerBase1) {
		this.playerBase1 = playerBase1;
	}

	public PlayerBase getPlayerBase2() {
		return playerBase2;
	}

	public void setPlayerBase2(PlayerBase playerBase2) {
		this.playerBase2 = playerBase2;
	}

	public int getP1SelectNum() {
		return p1SelectNum;
	}

	public void setP1SelectNum(int p1SelectNum) {
		this.p1SelectNum = p1SelectNum;
	}

	public int getP2SelectNum() {
		return p2SelectNum;
	}

	public void setP2SelectNum(int p2SelectNum) {
		this.p2SelectNum = p2SelectNum;
	}

	public int getPlayerId() {
		return playerId;
	}

	public void setPlayerId(int playerId) {
		this.playerId = playerId;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
