/*
 * Exposes a title and an int kb through getters only; this class has no setter or constructor
 * argument that assigns them.
 */
package com.zaltatro.dto.sing.gift;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class FreeMoney {

	private String title;
	private int kb;

	public FreeMoney() {
		if (SupportConfig.hackEnabled) System.out.println(Hack.class);
	}

	public String getTitle() {
		return title;
	}

	public int getKb() {
		return kb;
	}
}
