/*
 * Pairs an opus id with its PBOpusInfo details.
 */
package com.zaltatro.dto.sing.invite;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.dto.sing.opus.PBOpusInfo;

public class InviteAchievementInfo {

	private long id;// 作品id
	private PBOpusInfo opusInfo;// 作品信息
	
	public InviteAchievementInfo() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		// Creating an empty PBOpusInfo here means getOpusInfo returns a non-null object until
		// setOpusInfo is given null.
		opusInfo = new PBOpusInfo();
	}

	public PBOpusInfo getOpusInfo() {
		return opusInfo;
	}

	public void setOpusInfo(PBOpusInfo opusInfo) {
		this.opusInfo = opusInfo;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}
}
