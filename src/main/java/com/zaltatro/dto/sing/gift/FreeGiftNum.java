/*
 * Pairs a giftId with a num count; both are ints that start at 0 and are set and read without
 * checks.
 */
package com.zaltatro.dto.sing.gift;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class FreeGiftNum {

	private int giftId;
	private int num;

	public FreeGiftNum() {
		if (SupportConfig.hackEnabled) System.out.println(Hack.class);
	}

	public int getGiftId() {
		return giftId;
	}

	public void setGiftId(int giftId) {
		this.giftId = giftId;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}
}
