/*
 * Mutable bean of sixteen fields, each with a getter and setter that store the value unchanged and
 * check nothing. Ids and times come in mixed widths: inviteId, opusId, createTime and timeInterval
 * are long, while songId, kbAward, evilRejectTimes, remainingTime and status are int, so putting a
 * long into one of the int fields needs an explicit cast that can truncate.
 */
package com.zaltatro.dto.sing.invite;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.dto.sing.scommon.PlayerBase;

public class SendInviteSongInfo {

	/**
	 * A long id; like every numeric field here it is 0 until set.
	 */
	private long inviteId;
	/**
	 * The PlayerBase reference is stored as given and stays null until set.
	 */
	private PlayerBase playerBase;
	private int songId;
	private String opusName;
	private String singerName;
	private String giftIcon;
	private String giftName;
	private int kbAward;
	private String content;
	/**
	 * A plain int with no bound; negative values are kept as set.
	 */
	private int evilRejectTimes;
	/**
	 * createTime, timeInterval and remainingTime are set separately, and the class derives none of
	 * them from the others, so they can disagree.
	 */
	private long createTime;
	private long timeInterval;
	private int remainingTime;
	/**
	 * status is a raw int and reason a string; neither is checked against the other.
	 */
	private int status;
	private String reason;
	/** The invited player's opus that answers the invitation; 0 while there is none. */
	private long opusId;

	public SendInviteSongInfo() {
		if (SupportConfig.hackEnabled) System.out.println(Hack.class);
	}

	public long getInviteId() {
		return inviteId;
	}

	public void setInviteId(long inviteId) {
		this.inviteId = inviteId;
	}

	public PlayerBase getPlayerBase() {
		return playerBase;
	}

	public void setPlayerBase(PlayerBase playerBase) {
		this.playerBase = playerBase;
	}

	public int getSongId() {
		return songId;
	}

	public void setSongId(int songId) {
		this.songId = songId;
	}

	public String getOpusName() {
		return opusName;
	}

	public void setOpusName(String opusName) {
		this.opusName = opusName;
	}

	public String getSingerName() {
		return singerName;
	}

	public void setSingerName(String singerName) {
		this.singerName = singerName;
	}

	public String getGiftIcon() {
		return giftIcon;
	}

	public void setGiftIcon(String giftIcon) {
		this.giftIcon = giftIcon;
	}

	public String getGiftName() {
		return giftName;
	}

	public void setGiftName(String giftName) {
		this.giftName = giftName;
	}

	public int getKbAward() {
		return kbAward;
	}

	public void setKbAward(int kbAward) {
		this.kbAward = kbAward;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getEvilRejectTimes() {
		return evilRejectTimes;
	}

	public void setEvilRejectTimes(int evilRejectTimes) {
		this.evilRejectTimes = evilRejectTimes;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public long getTimeInterval() {
		return timeInterval;
	}

	public void setTimeInterval(long timeInterval) {
		this.timeInterval = timeInterval;
	}

	public int getRemainingTime() {
		return remainingTime;
	}

	public void setRemainingTime(int remainingTime) {
		this.remainingTime = remainingTime;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public long getOpusId() {
		return opusId;
	}

	public void setOpusId(long opusId) {
		this.opusId = opusId;
	}
}
