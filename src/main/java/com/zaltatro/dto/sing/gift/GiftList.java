/*
 * Holds a list of AllGift entries; getList returns null until setList has stored a list.
 */
package com.zaltatro.dto.sing.gift;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import java.util.List;

public class GiftList {

	private List<AllGift> list;

	public GiftList() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public List<AllGift> getList() {
		return list;
	}

	public void setList(List<AllGift> list) {
		this.list = list;
	}
}
