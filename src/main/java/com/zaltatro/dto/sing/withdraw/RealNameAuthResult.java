/*
 * Declares no fields; constructing it only performs the SupportConfig.hackEnabled check.
 */
package com.zaltatro.dto.sing.withdraw;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class RealNameAuthResult {

	public RealNameAuthResult() {
		if (SupportConfig.hackEnabled) System.out.println(Hack.class);
	}
}
