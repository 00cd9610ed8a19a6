/*
 * Pairs a hash key with a boolean hasUpdate, both readable only; with no setters they stay null
 * and false here.
 */
package com.zaltatro.dto.sing.song.songs;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class SongUpdatesInfo {

	private String hashKey;
	private boolean hasUpdate;

	public SongUpdatesInfo() {
		if (SupportConfig.hackEnabled) System.out.println(Hack.class);
	}

	public String getHashKey() {
		return hashKey;
	}

	public boolean isHasUpdate() {
		return hasUpdate;
	}
}
