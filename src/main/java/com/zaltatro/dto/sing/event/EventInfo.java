package com.zaltatro.dto.sing.event;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.dto.sing.gift.GiftPlayer;
import com.zaltatro.dto.sing.opus.CommentData;

import java.util.List;

/**
 * One row of the friends feed: an opus event merged with the comments and gift senders of the
 * same feedId.
 */
public class EventInfo extends EventOpusInfo {

	private List<CommentData> commentList;
	private List<GiftPlayer> sendGiftPlayer;

	public EventInfo() {
		if (SupportConfig.hackEnabled) System.out.println(Hack.class);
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
