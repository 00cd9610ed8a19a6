/*
 * Holds a list of Song exposed only through getSongList; a new instance returns null because no
 * method here sets the field.
 */
package com.zaltatro.dto.sing.song.songs;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import java.util.List;

public class SearchHotSongs {

	private List<Song> songList;

	public SearchHotSongs() {
		if (SupportConfig.hackEnabled) System.out.println(Hack.class);
	}

	public List<Song> getSongList() {
		return songList;
	}
}
