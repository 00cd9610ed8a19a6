/*
 * Carries a list of GiftPlayer entries; the constructor leaves it null, so callers of getList must
 * handle null before setList runs.
 */
package com.zaltatro.dto.sing.gift;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import java.util.List;

public class GiftPlayerList {

	private List<GiftPlayer> list;

	public GiftPlayerList() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public List<GiftPlayer> getList() {
		return list;
	}

	public void setList(List<GiftPlayer> list) {
		this.list = list;
	}
}
