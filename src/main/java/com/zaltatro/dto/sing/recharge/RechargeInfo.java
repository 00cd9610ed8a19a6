/*
 * Has the same shape as RechargeByWechatInfo, an order id plus one string, but the second field is
 * named param in the singular.
 */
package com.zaltatro.dto.sing.recharge;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class RechargeInfo {

	private String orderId;
	/**
	 * Its accessors are getParam and setParam, not getParams and setParams.
	 */
	private String param;

	public RechargeInfo() {
		if (SupportConfig.hackEnabled) System.out.println(Hack.class);
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getParam() {
		return param;
	}

	public void setParam(String param) {
		this.param = param;
	}
}
