/*
 * Holds a long time, a title and a list of Gift, each set and read unchanged with no checks; an
 * unset list stays null, so callers should test it before iterating.
 */
package com.zaltatro.dto.sing.gift;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import java.util.List;

public class AllGift {

	private long time;
	private String title;
	private List<Gift> giftList;

	public AllGift() {
		if (SupportConfig.hackEnabled) System.out.println(Hack.class);
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<Gift> getGiftList() {
		return giftList;
	}

	public void setGiftList(List<Gift> giftList) {
		this.giftList = giftList;
	}
}
