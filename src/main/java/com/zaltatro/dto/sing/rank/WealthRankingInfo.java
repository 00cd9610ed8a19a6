package com.zaltatro.dto.sing.rank;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.dto.sing.scommon.PlayerBase;

import java.util.List;

/**
 * One wealth board of a city: type 1, 2 and 3 are the day, week and month boards.
 */
public class WealthRankingInfo {

	private int type;
	private List<PlayerBase> userList;

	public WealthRankingInfo() {
		if (SupportConfig.hackEnabled) System.out.println(Hack.class);
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public List<PlayerBase> getUserList() {
		return userList;
	}

	public void setUserList(List<PlayerBase> userList) {
		this.userList = userList;
	}
}
