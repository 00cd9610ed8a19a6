/*
 * Bundles extras that go with an opus: its activity data as OpusActivityInfo, its lyric as
 * SOpusLyric, and an outShareContext string. Nothing here fills any part, so each getter returns
 * null until the matching setter runs.
 */
package com.zaltatro.dto.sing.opus;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class OpusAppendInfo {

	private OpusActivityInfo activityInfo;
	private SOpusLyric opusLrc;
	private String outShareContext;

	public OpusAppendInfo() {
		if (SupportConfig.hackEnabled) System.out.println(Hack.class);
	}

	public OpusActivityInfo getActivityInfo() {
		return activityInfo;
	}

	public void setActivityInfo(OpusActivityInfo activityInfo) {
		this.activityInfo = activityInfo;
	}

	public SOpusLyric getOpusLrc() {
		return opusLrc;
	}

	public void setOpusLrc(SOpusLyric opusLrc) {
		this.opusLrc = opusLrc;
	}

	public String getOutShareContext() {
		return outShareContext;
	}

	public void setOutShareContext(String outShareContext) {
		this.outShareContext = outShareContext;
	}
}
