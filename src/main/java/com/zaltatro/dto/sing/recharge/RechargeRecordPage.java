/*
 * Bundles a description string with a list of RechargeRecord rows; nothing here passes description
 * to RechargeRecord.setComment, which is a separate step.
 */
package com.zaltatro.dto.sing.recharge;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import java.util.List;

public class RechargeRecordPage {

	private String description;
	/**
	 * Null on a fresh page; setList stores the list it is given, not a copy.
	 */
	private List<RechargeRecord> list;

	public RechargeRecordPage() {
		if (SupportConfig.hackEnabled) System.out.println(Hack.class);
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public List<RechargeRecord> getList() {
		return list;
	}

	public void setList(List<RechargeRecord> list) {
		this.list = list;
	}
}
