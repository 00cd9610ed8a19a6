/*
 * Wraps a list of FreeGiftNum entries; the list is null until setList is called and is stored as
 * passed, not copied.
 */
package com.zaltatro.dto.sing.gift;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import java.util.List;

public class FreeGiftNumList {

	private List<FreeGiftNum> list;

	public FreeGiftNumList() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public List<FreeGiftNum> getList() {
		return list;
	}

	public void setList(List<FreeGiftNum> list) {
		this.list = list;
	}
}
