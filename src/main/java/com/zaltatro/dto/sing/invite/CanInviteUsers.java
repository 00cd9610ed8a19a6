/*
 * Bundles the two candidate lists for a chorus invitation with the lottery information, all set by
 * setters and read by getters with no checks.
 */
package com.zaltatro.dto.sing.invite;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.dto.sing.scommon.LotteryInfo;

import java.util.List;

/**
 * 可邀请的用户列表
 */
public class CanInviteUsers {

	private List<InviteFavoriteInfo> playerList;// 最近合唱的人列表
	private List<InviteFavoriteInfo> playerRedsList;// 常合唱的人列表
	private LotteryInfo lotteryInfo;// 抽奖信息
	
	public CanInviteUsers() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
	
	/**
	 * Getter names differ from the fields: getRecent returns playerList from setPlayerList, and
	 * getFavorite returns playerRedsList from setPlayerRedsList.
	 */
	public List<InviteFavoriteInfo> getRecent() {
		return playerList;
	}

	public void setPlayerList(List<InviteFavoriteInfo> playerList) {
		this.playerList = playerList;
	}

	public List<InviteFavoriteInfo> getFavorite() {
		return playerRedsList;
	}

	public void setPlayerRedsList(List<InviteFavoriteInfo> playerRedsList) {
		this.playerRedsList = playerRedsList;
	}

	public LotteryInfo getLotteryInfo() {
		return lotteryInfo;
	}

	public void setLotteryInfo(LotteryInfo lotteryInfo) {
		this.lotteryInfo = lotteryInfo;
	}
}
