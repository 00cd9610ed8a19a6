/*
 * Holds the core record of an opus, which ForwardedOpusInfo and PBOpusInfo embed. It covers ids
 * for the opus and its parent, an int type, the name, the hash, a long createTime, the score and
 * the player. Every field is read and written directly with no checks.
 */
package com.zaltatro.dto.sing.opus;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.dto.sing.scommon.PlayerBase;

public class OpusBaseInfo {

	private long opusId;
	private long opusParentId;
	private int type;
	private String opusName;
	private String opusHash;
	private long createTime;
	/**
	 * The score is kept as a String, not a number, so any arithmetic on it needs parsing first.
	 * HostOpus and LBSOpus store their scores the same way.
	 */
	private String score;
	private PlayerBase player;

	public OpusBaseInfo() {
		if (SupportConfig.hackEnabled) System.out.println(Hack.class);
	}

	public long getOpusId() {
		return opusId;
	}

	public void setOpusId(long opusId) {
		this.opusId = opusId;
	}

	public long getOpusParentId() {
		return opusParentId;
	}

	public void setOpusParentId(long opusParentId) {
		this.opusParentId = opusParentId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getOpusName() {
		return opusName;
	}

	public void setOpusName(String opusName) {
		this.opusName = opusName;
	}

	public String getOpusHash() {
		return opusHash;
	}

	public void setOpusHash(String opusHash) {
		this.opusHash = opusHash;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public PlayerBase getPlayer() {
		return player;
	}

	public void setPlayer(PlayerBase player) {
		this.player = player;
	}
}
