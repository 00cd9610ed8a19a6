/*
 * Groups one page of fan ranking entries with the current user's own SelfDevote entry and a total
 * count.
 */
package com.zaltatro.dto.sing.gift;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import java.util.List;

public class FansDevotePage {

	/**
	 * total is set on its own, not from list.size(), and list stays null until setList is called.
	 */
	private int total;
	private SelfDevote selfInfo;
	private List<FansDevote> list;
	
	public FansDevotePage() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
	
	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public List<FansDevote> getList() {
		return list;
	}

	public void setList(List<FansDevote> list) {
		this.list = list;
	}

	public SelfDevote getSelfInfo() {
		return selfInfo;
	}

	public void setSelfInfo(SelfDevote selfInfo) {
		this.selfInfo = selfInfo;
	}
}
