/*
 * Pairs an int status with an int remainTime; the class fixes no unit for remainTime and does not
 * tie it to status.
 */
package com.zaltatro.dto.sing.withdraw;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class WithdrawResult {

	private int status;
	private int remainTime;

	public WithdrawResult() {
		if (SupportConfig.hackEnabled) System.out.println(Hack.class);
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getRemainTime() {
		return remainTime;
	}

	public void setRemainTime(int remainTime) {
		this.remainTime = remainTime;
	}
}
