/*
 * Holds a string that is readable only through getText, with no setter.
 */
package com.zaltatro.ktv.android.playopus.model;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.ktv.android.common.base.BaseData;

public class StringValue extends BaseData {

	private String text;

	/**
	 * Leaves text null, so getText returns null for objects built this way.
	 */
	public StringValue() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * Skips the hackEnabled check that the no-arg constructor performs.
	 */
	public StringValue(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

}
