/*
 * Mutable bean of eleven fields, each with one plain getter and setter that store the value
 * unchanged and check nothing. No setter derives or recomputes anything, so counts such as
 * commentNum are kept exactly as set and are not kept in step with the comment and gift lists that
 * EventInfo adds. The constructor only prints the Hack class when SupportConfig.hackEnabled is
 * set.
 */
package com.zaltatro.dto.sing.event;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import com.zaltatro.dto.sing.scommon.PlayerBase;

/**
 * One opus event of the friends feed. Its comments and gift senders come in separate lists that
 * share its feedId.
 */
public class EventOpusInfo {

	/**
	 * Both object fields are stored by reference as given and stay null until set.
	 */
	private PlayerBase eventPlayer;
	private OpusBaseInfo opusBaseInfo;
	/**
	 * The key shared with the separate comment and gift-sender lists; 0 until set.
	 */
	private long feedId;
	/**
	 * The four counts are plain ints set from outside; nothing here bounds them or ties them to
	 * list sizes.
	 */
	private int commentNum;
	private int praiseNum;
	private int sendGiftNum;
	private int listenNum;
	/**
	 * Booleans read through isNeedHide and isHasPraise, the getter names bean tools expect for a
	 * boolean property; both start false.
	 */
	private boolean needHide;
	private boolean hasPraise;
	/**
	 * Held as an int, not a boolean, and returned unchanged by getIsPhoneContact.
	 */
	private int isPhoneContact;
	private String phoneContactNickname;

	public EventOpusInfo() {
		if (SupportConfig.hackEnabled) System.out.println(Hack.class);
	}

	public PlayerBase getEventPlayer() {
		return eventPlayer;
	}

	public void setEventPlayer(PlayerBase eventPlayer) {
		this.eventPlayer = eventPlayer;
	}

	public OpusBaseInfo getOpusBaseInfo() {
		return opusBaseInfo;
	}

	public void setOpusBaseInfo(OpusBaseInfo opusBaseInfo) {
		this.opusBaseInfo = opusBaseInfo;
	}

	public long getFeedId() {
		return feedId;
	}

	public void setFeedId(long feedId) {
		this.feedId = feedId;
	}

	public int getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(int commentNum) {
		this.commentNum = commentNum;
	}

	public int getPraiseNum() {
		return praiseNum;
	}

	public void setPraiseNum(int praiseNum) {
		this.praiseNum = praiseNum;
	}

	public int getSendGiftNum() {
		return sendGiftNum;
	}

	public void setSendGiftNum(int sendGiftNum) {
		this.sendGiftNum = sendGiftNum;
	}

	public int getListenNum() {
		return listenNum;
	}

	public void setListenNum(int listenNum) {
		this.listenNum = listenNum;
	}

	public boolean isNeedHide() {
		return needHide;
	}

	public void setNeedHide(boolean needHide) {
		this.needHide = needHide;
	}

	public boolean isHasPraise() {
		return hasPraise;
	}

	public void setHasPraise(boolean hasPraise) {
		this.hasPraise = hasPraise;
	}

	public int getIsPhoneContact() {
		return isPhoneContact;
	}

	public void setIsPhoneContact(int isPhoneContact) {
		this.isPhoneContact = isPhoneContact;
	}

	public String getPhoneContactNickname() {
		return phoneContactNickname;
	}

	public void setPhoneContactNickname(String phoneContactNickname) {
		this.phoneContactNickname = phoneContactNickname;
	}
}
