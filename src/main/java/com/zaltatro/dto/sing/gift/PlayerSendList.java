/*
 * Holds a list of PlayerSendGift records; getList returns exactly the reference last passed to
 * setList, or null before any call.
 */
package com.zaltatro.dto.sing.gift;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import java.util.List;

public class PlayerSendList {

	private List<PlayerSendGift> list;

	public PlayerSendList() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public List<PlayerSendGift> getList() {
		return list;
	}

	public void setList(List<PlayerSendGift> list) {
		this.list = list;
	}
}
