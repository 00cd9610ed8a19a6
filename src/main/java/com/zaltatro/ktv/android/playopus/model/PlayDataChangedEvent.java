package com.zaltatro.ktv.android.playopus.model;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.ktv.android.common.base.BaseData;

/**
 * The opus of the play page is loaded and ready: its parts (photos, activity strip) load what belongs to it.
 */
public class PlayDataChangedEvent extends BaseData {

	public PlayDataChangedEvent() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
}
