/*
 * A BaseEvent subclass with no fields whose class alone signals the event; the constructor only
 * does the optional Hack print.
 */
package com.zaltatro.ktv.android.record.event;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.ktv.android.common.event.BaseEvent;

public class ChorusStateEvent extends BaseEvent {

	public ChorusStateEvent() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
}
