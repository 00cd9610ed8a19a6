package com.zaltatro.dto.sing.event;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.dto.sing.gift.GiftPlayer;
import com.zaltatro.dto.sing.opus.CommentData;
import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import com.zaltatro.dto.sing.scommon.PlayerBase;

import java.util.List;

/**
 * One row of the friends feed: an opus event merged with the comments and gift senders of the
 * same feedId.
 */
public class EventInfo {

	private PlayerBase eventPlayer;
	private OpusBaseInfo opusBaseInfo;
	private long feedId;
	private int commentNum;
	private int praiseNum;
	private int sendGiftNum;
	private int listenNum;
	private boolean needHide;
	private boolean hasPraise;
	private int isPhoneContact;
	private String phoneContactNickname;
	private List<CommentData> commentList;
	private List<GiftPlayer> sendGiftPlayer;

	public EventInfo() {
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

	public List<CommentData> getCommentList() {
		return commentList;
	}

	public void setCommentList(List<CommentData> commentList) {
		this.commentList = commentList;
	}

	public List<GiftPlayer> getSendGiftPlayer() {
		return sendGiftPlayer;
	}

	public void setSendGiftPlayer(List<GiftPlayer> sendGiftPlayer) {
		this.sendGiftPlayer = sendGiftPlayer;
	}
}
