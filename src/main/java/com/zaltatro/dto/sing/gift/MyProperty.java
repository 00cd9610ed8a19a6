/*
 * Stores a single long total, totalKb, with a getter and setter; it reads 0 until setTotalKb is
 * called.
 */
package com.zaltatro.dto.sing.gift;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class MyProperty {

	private long totalKb;

	public MyProperty() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public long getTotalKb() {
		return totalKb;
	}

	public void setTotalKb(long totalKb) {
		this.totalKb = totalKb;
	}
}
