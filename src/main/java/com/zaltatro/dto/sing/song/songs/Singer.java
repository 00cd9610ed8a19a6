/*
 * Holds a singer id and name with getters only; neither is assigned here, so they default to 0 and
 * null.
 */
package com.zaltatro.dto.sing.song.songs;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class Singer {

	private int singerId;
	private String singerName;

	public Singer() {
		if (SupportConfig.hackEnabled) System.out.println(Hack.class);
	}

	public int getSingerId() {
		return singerId;
	}

	public String getSingerName() {
		return singerName;
	}
}
