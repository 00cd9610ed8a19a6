package com.zaltatro.dto.sing.song.songs;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class RespSongSinger {

	public RespSongSinger() {
		if (SupportConfig.hackEnabled) System.out.println(Hack.class);
	}
}
