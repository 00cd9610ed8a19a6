/*
 * A single int status holder with a getter and a setter; it accepts any value and starts at 0.
 */
package com.zaltatro.dto.sing.withdraw;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class ValidRealNameResult {

	private int status;

	public ValidRealNameResult() {
		if (SupportConfig.hackEnabled) System.out.println(Hack.class);
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
