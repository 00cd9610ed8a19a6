/*
 * Holds one sign string, set and read through plain accessors; it is stored as given and starts
 * null.
 */
package com.zaltatro.dto.sing.withdraw;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class AlipayAuthSign {

	private String sign;

	public AlipayAuthSign() {
		if (SupportConfig.hackEnabled) System.out.println(Hack.class);
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}
}
