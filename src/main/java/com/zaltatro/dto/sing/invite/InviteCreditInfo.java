/*
 * Holds a user's invitation statistics as three int counters with plain accessors.
 */
package com.zaltatro.dto.sing.invite;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class InviteCreditInfo {

	private int inviteTotal;// 发出邀请总数
	private int inviteSuccess;// 成功合唱的邀请总数
	/**
	 * recentEvilReject is stored as received; it is not computed from inviteTotal and
	 * inviteSuccess, and no check keeps inviteSuccess at or below inviteTotal.
	 */
	private int recentEvilReject;// 最近拒绝率
	
	public InviteCreditInfo() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
	
	public int getInviteTotal() {
		return inviteTotal;
	}

	public void setInviteTotal(int inviteTotal) {
		this.inviteTotal = inviteTotal;
	}

	public int getInviteSuccess() {
		return inviteSuccess;
	}

	public void setInviteSuccess(int inviteSuccess) {
		this.inviteSuccess = inviteSuccess;
	}

	public int getRecentEvilReject() {
		return recentEvilReject;
	}

	public void setRecentEvilReject(int recentEvilReject) {
		this.recentEvilReject = recentEvilReject;
	}
}
