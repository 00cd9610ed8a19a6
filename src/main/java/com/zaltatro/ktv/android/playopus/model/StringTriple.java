/*
 * Groups three public strings, name, description and url, in a BaseData subclass.
 */
package com.zaltatro.ktv.android.playopus.model;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.ktv.android.common.base.BaseData;

/**
 * 三个字符串的组合
 */
public class StringTriple extends BaseData {

	public String name;
	public String description;
	public String url;

	/**
	 * Arguments are assigned in order; any of them may be null, and none is checked.
	 */
	public StringTriple(String name, String description, String url) {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		this.name = name;
		this.description = description;
		this.url = url;
	}

}
