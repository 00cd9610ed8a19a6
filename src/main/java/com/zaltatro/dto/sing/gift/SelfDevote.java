/*
 * Holds the current user's own ranking entry: the GiftPlayer, a display string for the total and
 * the rank. Unlike FansDevote it has no numeric total, so only the string form is available.
 */
package com.zaltatro.dto.sing.gift;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class SelfDevote {

	private GiftPlayer player;
	private String totalPriceStr;
	private int rank;
	
	public SelfDevote() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
	
	public GiftPlayer getPlayer() {
		return player;
	}

	public void setPlayer(GiftPlayer player) {
		this.player = player;
	}

	public String getTotalPriceStr() {
		return totalPriceStr;
	}

	public void setTotalPriceStr(String totalPriceStr) {
		this.totalPriceStr = totalPriceStr;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}
}
