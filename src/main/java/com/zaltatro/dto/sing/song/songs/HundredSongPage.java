/*
 * Holds a list of HundredSongPageItem, each wrapping one Song, rather than Song objects directly;
 * readers unwrap each item through getSong.
 */
package com.zaltatro.dto.sing.song.songs;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import java.util.List;

public class HundredSongPage {

	/**
	 * Stored by reference through setHundredSong; null on a fresh page.
	 */
	private List<HundredSongPageItem> hundredSong;

	public HundredSongPage() {
		if (SupportConfig.hackEnabled) System.out.println(Hack.class);
	}

	public List<HundredSongPageItem> getHundredSong() {
		return hundredSong;
	}

	public void setHundredSong(List<HundredSongPageItem> hundredSong) {
		this.hundredSong = hundredSong;
	}
}
