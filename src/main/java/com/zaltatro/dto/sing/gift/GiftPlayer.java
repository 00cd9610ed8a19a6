/*
 * Holds a single headImg string, set and read unchanged; it is the element type of the gift-sender
 * lists in EventSendGiftInfo and EventInfo.
 */
package com.zaltatro.dto.sing.gift;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class GiftPlayer {

	private String headImg;

	public GiftPlayer() {
		if (SupportConfig.hackEnabled) System.out.println(Hack.class);
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}
}
