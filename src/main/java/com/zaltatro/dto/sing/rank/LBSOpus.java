/*
 * Describes one opus in the lists that SLBSOpus holds. It covers the id, name and int type, a
 * score string, an int distance, the listen count, createTime, an activity status, an isSnippet
 * flag and up to three players. Every field has a plain setter and getter with no checks. A player
 * that is not supplied stays null, and unset ints read 0.
 */
package com.zaltatro.dto.sing.rank;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.dto.sing.scommon.PlayerBase;

public class LBSOpus {

	private long opusId;
	private String opusName;
	private int opusType;
	private String score;
	/**
	 * An int with no unit fixed here, so callers that display it must know the unit the producing
	 * side uses.
	 */
	private int distance;
	private int listenNum;
	private long createTime;
	private int activityStatus;
	/**
	 * An int flag rather than a boolean, so any int code can be stored.
	 */
	private int isSnippet;
	private PlayerBase playerBase;
	/**
	 * inviterPlayer and chorusPlayer sit beside playerBase, and either may be null because nothing
	 * here requires them.
	 */
	private PlayerBase inviterPlayer;
	private PlayerBase chorusPlayer;

	public LBSOpus() {
		if (SupportConfig.hackEnabled) System.out.println(Hack.class);
	}

	public long getOpusId() {
		return opusId;
	}

	public void setOpusId(long opusId) {
		this.opusId = opusId;
	}

	public String getOpusName() {
		return opusName;
	}

	public void setOpusName(String opusName) {
		this.opusName = opusName;
	}

	public int getOpusType() {
		return opusType;
	}

	public void setOpusType(int opusType) {
		this.opusType = opusType;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public int getListenNum() {
		return listenNum;
	}

	public void setListenNum(int listenNum) {
		this.listenNum = listenNum;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public int getActivityStatus() {
		return activityStatus;
	}

	public void setActivityStatus(int activityStatus) {
		this.activityStatus = activityStatus;
	}

	public int getIsSnippet() {
		return isSnippet;
	}

	public void setIsSnippet(int isSnippet) {
		this.isSnippet = isSnippet;
	}

	public PlayerBase getPlayerBase() {
		return playerBase;
	}

	public void setPlayerBase(PlayerBase playerBase) {
		this.playerBase = playerBase;
	}

	public PlayerBase getInviterPlayer() {
		return inviterPlayer;
	}

	public void setInviterPlayer(PlayerBase inviterPlayer) {
		this.inviterPlayer = inviterPlayer;
	}

	public PlayerBase getChorusPlayer() {
		return chorusPlayer;
	}

	public void setChorusPlayer(PlayerBase chorusPlayer) {
		this.chorusPlayer = chorusPlayer;
	}
}
