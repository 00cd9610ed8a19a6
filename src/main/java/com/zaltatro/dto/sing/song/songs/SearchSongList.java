/*
 * Has the same shape as SearchHotSongs: one Song list, read-only through getSongList and null
 * until it is filled from outside this class.
 */
package com.zaltatro.dto.sing.song.songs;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import java.util.List;

public class SearchSongList {

	private List<Song> songList;

	public SearchSongList() {
		if (SupportConfig.hackEnabled) System.out.println(Hack.class);
	}

	public List<Song> getSongList() {
		return songList;
	}
}
