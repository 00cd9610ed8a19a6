/*
 * Wraps a single int status; a new instance reports 0 until setStatus is called, since nothing
 * else assigns it.
 */
package com.zaltatro.dto.sing.recharge;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class RechargeOrderStatus {

	private int status;

	public RechargeOrderStatus() {
		if (SupportConfig.hackEnabled) System.out.println(Hack.class);
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
