package com.zaltatro.ktv.android.event.album;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

/**
 * A photo was added to the signed-in player's zone album.
 */
public class ZoneAlbumChangeEvent {

	public ZoneAlbumChangeEvent() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
}
