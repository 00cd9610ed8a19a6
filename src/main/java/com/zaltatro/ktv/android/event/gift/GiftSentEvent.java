/*
 * Records a sent gift: which opus, which gift and how many, plus the balance that came with it.
 * All the fields are public, final and set once in the constructor.
 */
package com.zaltatro.ktv.android.event.gift;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

/**
 * A gift was sent to an opus.
 */
public class GiftSentEvent {

	public final long opusId;

	public final long balance;

	public final int giftId;

	public final String giftName;

	public final int count;

	public GiftSentEvent(long opusId, long balance, int giftId, String giftName, int count) {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		this.opusId = opusId;
		this.balance = balance;
		this.giftId = giftId;
		this.giftName = giftName;
		this.count = count;
	}
}
