package com.zaltatro.dto.sing.song.songs;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class SongLyric {

	private String lyric;

	/** How far the lyric's times are off the song, in ms. */
	private long offset;

	public SongLyric() {
		if (SupportConfig.hackEnabled) System.out.println(Hack.class);
	}

	public String getLyric() {
		return lyric;
	}

	public long getOffset() {
		return offset;
	}
}
