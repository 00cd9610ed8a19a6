/*
 * Wraps a single Song with a getter and a setter, unlike the list holders beside it, which carry
 * many songs.
 */
package com.zaltatro.dto.sing.song.songs;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class RespSongSpecify {

	private Song song;

	public RespSongSpecify() {
		if (SupportConfig.hackEnabled) System.out.println(Hack.class);
	}

	public Song getSong() {
		return song;
	}

	public void setSong(Song song) {
		this.song = song;
	}
}
