/*
 * Wraps a list of LBSOpus entries. The getter returns null until setOpusInfo stores a list, and
 * then returns that same list.
 */
package com.zaltatro.dto.sing.rank;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import java.util.List;

public class SLBSOpus {

	private List<LBSOpus> opusInfo;

	public SLBSOpus() {
		if (SupportConfig.hackEnabled) System.out.println(Hack.class);
	}

	public List<LBSOpus> getOpusInfo() {
		return opusInfo;
	}

	public void setOpusInfo(List<LBSOpus> opusInfo) {
		this.opusInfo = opusInfo;
	}
}
