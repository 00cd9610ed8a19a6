/*
 * Carries an int status and an int allowNum side by side; they are independent fields, so setting
 * one never changes the other.
 */
package com.zaltatro.dto.sing.withdraw;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class ValidPwdResult {

	private int status;
	private int allowNum;

	public ValidPwdResult() {
		if (SupportConfig.hackEnabled) System.out.println(Hack.class);
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getAllowNum() {
		return allowNum;
	}

	public void setAllowNum(int allowNum) {
		this.allowNum = allowNum;
	}
}
