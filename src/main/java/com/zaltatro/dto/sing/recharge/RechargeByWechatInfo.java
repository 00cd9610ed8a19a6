/*
 * Carries an order id and a params string, both set and read only through plain accessors.
 */
package com.zaltatro.dto.sing.recharge;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class RechargeByWechatInfo {

	private String orderId;
	private String params;

	public RechargeByWechatInfo() {
		// Hack.class is printed only when SupportConfig.hackEnabled is true; the fields stay null
		// either way, since nothing here assigns them.
		if (SupportConfig.hackEnabled) System.out.println(Hack.class);
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getParams() {
		return params;
	}

	public void setParams(String params) {
		this.params = params;
	}
}
