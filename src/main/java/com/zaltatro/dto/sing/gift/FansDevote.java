/*
 * Holds one fan's entry in a gift ranking: the sending player, the total spent as a number and as
 * a display string, the rank, the top gift's id, image and count, and a flag for gifts the current
 * user sent. Every field is set and read through plain accessors with no checks.
 */
package com.zaltatro.dto.sing.gift;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class FansDevote {

	private GiftPlayer player;
	/**
	 * setTotalPrice and setTotalPriceStr are independent, so changing one leaves the other
	 * unchanged unless callers set both.
	 */
	private long totalPrice;
	private String totalPriceStr;
	private int rank;
	private int topGiftId;// 个人送过的gift_id
	private String topGiftImg;// 个人送过的gift_img
	private int topGiftNum;
	private boolean isMySendGift=false;
	
	public FansDevote() {
		// 引用Hack类，供补丁加载使用
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
	
	public boolean isMySendGift() {
		return isMySendGift;
	}

	public void setIsMySendGift(boolean isMySendGift) {
		this.isMySendGift = isMySendGift;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public long getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(long totalPrice) {
		this.totalPrice = totalPrice;
	}

	public GiftPlayer getPlayer() {
		return player;
	}

	public String getTotalPriceStr() {
		return totalPriceStr;
	}

	public void setTotalPriceStr(String totalPriceStr) {
		this.totalPriceStr = totalPriceStr;
	}

	public void setPlayer(GiftPlayer player) {
		this.player = player;
	}

	public int getTopGiftId() {
		return topGiftId;
	}

	public void setTopGiftId(int topGiftId) {
		this.topGiftId = topGiftId;
	}

	public String getTopGiftImg() {
		return topGiftImg;
	}

	public void setTopGiftImg(String topGiftImg) {
		this.topGiftImg = topGiftImg;
	}

	public int getTopGiftNum() {
		return topGiftNum;
	}

	public void setTopGiftNum(int topGiftNum) {
		this.topGiftNum = topGiftNum;
	}
}
