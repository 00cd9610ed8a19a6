/*
 * Holds a list of Song plus a long lastRequestTime; getEmptyInstance gives callers a ready list
 * object whose songList is not null.
 */
package com.zaltatro.dto.sing.song.songs;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import java.util.ArrayList;
import java.util.List;

public class RecommendSongList {

	private List<Song> songList;
	/**
	 * Defaults to 0 and is not set by getEmptyInstance, so an empty instance carries a time of 0.
	 */
	private long lastRequestTime;

	public RecommendSongList() {
		if (SupportConfig.hackEnabled) System.out.println(Hack.class);
	}

	public List<Song> getSongList() {
		return songList;
	}

	public void setSongList(List<Song> songList) {
		this.songList = songList;
	}

	public long getLastRequestTime() {
		return lastRequestTime;
	}

	public void setLastRequestTime(long lastRequestTime) {
		this.lastRequestTime = lastRequestTime;
	}

	/**
	 * A new list with an empty, modifiable songList, for an answer that holds no songs.
	 */
	public static RecommendSongList getEmptyInstance() {
		RecommendSongList songList = new RecommendSongList();
		// An ArrayList rather than null, so callers can iterate over it or add to it without a
		// null check.
		songList.setSongList(new ArrayList<Song>());
		return songList;
	}
}
