/*
 * Holds a channel id and lyric text. The lyric has a getter but no setter, so nothing in this
 * class fills it and a new object returns null.
 */
package com.zaltatro.dto.sing.opus;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class SOpusLyric {

	private int channelId;

	/** The lyric text (krc rows). */
	private String lyric;

	public SOpusLyric() {
		if (SupportConfig.hackEnabled) System.out.println(Hack.class);
	}

	public int getChannelId() {
		return channelId;
	}

	public void setChannelId(int channelId) {
		this.channelId = channelId;
	}

	public String getLyric() {
		return lyric;
	}
}
