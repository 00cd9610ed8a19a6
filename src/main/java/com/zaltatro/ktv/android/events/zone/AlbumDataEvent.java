package com.zaltatro.ktv.android.events.zone;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

/**
 * More photos of a zone album have been loaded.
 */
public class AlbumDataEvent {

	public AlbumDataEvent() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
}
