/*
 * Wraps a single OpusBaseInfo. The getter returns null until setOpusBaseInfo is called, and the
 * constructor does nothing unless hackEnabled is set.
 */
package com.zaltatro.dto.sing.opus;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class ForwardedOpusInfo {

	private OpusBaseInfo opusBaseInfo;

	public ForwardedOpusInfo() {
		if (SupportConfig.hackEnabled) System.out.println(Hack.class);
	}

	public OpusBaseInfo getOpusBaseInfo() {
		return opusBaseInfo;
	}

	public void setOpusBaseInfo(OpusBaseInfo opusBaseInfo) {
		this.opusBaseInfo = opusBaseInfo;
	}
}
