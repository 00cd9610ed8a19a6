/*
 * An event that carries one int index in a public field; the constructor stores it with no range
 * check, so negative values pass through.
 */
package com.zaltatro.ktv.android.record.event;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.ktv.android.common.event.BaseEvent;

public class ChorusIndexEvent extends BaseEvent {
	public int index;

	public ChorusIndexEvent(int index) {
		super();
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		this.index = index;
	}

}
