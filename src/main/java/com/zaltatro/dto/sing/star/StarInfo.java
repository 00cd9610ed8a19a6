/*
 * Has no fields; the constructor only runs the SupportConfig.hackEnabled check.
 */
package com.zaltatro.dto.sing.star;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class StarInfo {

	public StarInfo() {
		if (SupportConfig.hackEnabled) System.out.println(Hack.class);
	}
}
