/*
 * Holds a list of Singer behind a getter alone; no method here sets it, so a new instance returns
 * null.
 */
package com.zaltatro.dto.sing.song.songs;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import java.util.List;

public class HotSingerList {

	private List<Singer> singerList;

	public HotSingerList() {
		if (SupportConfig.hackEnabled) System.out.println(Hack.class);
	}

	public List<Singer> getSingerList() {
		return singerList;
	}
}
