/*
 * Unlike the other result holders beside it, its single int field is named type, not status; it
 * defaults to 0.
 */
package com.zaltatro.dto.sing.withdraw;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class SavePwdResult {

	private int type;

	public SavePwdResult() {
		if (SupportConfig.hackEnabled) System.out.println(Hack.class);
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
