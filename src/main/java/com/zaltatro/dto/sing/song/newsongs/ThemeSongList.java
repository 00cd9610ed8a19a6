/*
 * Pairs one ThemeInfo with a list of Song; there are getters only, so within this class both
 * fields keep their null defaults.
 */
package com.zaltatro.dto.sing.song.newsongs;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.dto.sing.song.songs.Song;

import java.util.List;

public class ThemeSongList {

	private ThemeInfo themeInfo;

	private List<Song> songList;

	public ThemeSongList() {
		if (SupportConfig.hackEnabled) System.out.println(Hack.class);
	}

	public ThemeInfo getThemeInfo() {
		return themeInfo;
	}

	public List<Song> getSongList() {
		return songList;
	}
}
