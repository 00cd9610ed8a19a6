/*
 * Wraps a List of InviteOpusItem; setList stores the given reference and getList returns it, null
 * until set.
 */
package com.zaltatro.dto.sing.invite;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import java.util.List;

/**
 * 邀唱作品列表
 */
public class GetInviteOpusList {

	private List<InviteOpusItem> list;

	public GetInviteOpusList() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public List<InviteOpusItem> getList() {
		return list;
	}

	public void setList(List<InviteOpusItem> list) {
		this.list = list;
	}
}
