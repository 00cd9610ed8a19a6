/*
 * Pairs a feedId with a list of GiftPlayer; the setter stores the given list reference itself, and
 * the list stays null until set. The constructor only prints the Hack class when
 * SupportConfig.hackEnabled is set.
 */
package com.zaltatro.dto.sing.event;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.dto.sing.gift.GiftPlayer;

import java.util.List;

public class EventSendGiftInfo {

	private long feedId;
	private List<GiftPlayer> sendGiftPlayer;

	public EventSendGiftInfo() {
		if (SupportConfig.hackEnabled) System.out.println(Hack.class);
	}

	public long getFeedId() {
		return feedId;
	}

	public void setFeedId(long feedId) {
		this.feedId = feedId;
	}

	public List<GiftPlayer> getSendGiftPlayer() {
		return sendGiftPlayer;
	}

	public void setSendGiftPlayer(List<GiftPlayer> sendGiftPlayer) {
		this.sendGiftPlayer = sendGiftPlayer;
	}
}
