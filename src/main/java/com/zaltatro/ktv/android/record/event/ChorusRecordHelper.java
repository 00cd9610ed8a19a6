/*
 * Holds no state and no methods; its constructor only does the optional Hack print.
 */
package com.zaltatro.ktv.android.record.event;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class ChorusRecordHelper {

	public ChorusRecordHelper() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
}
