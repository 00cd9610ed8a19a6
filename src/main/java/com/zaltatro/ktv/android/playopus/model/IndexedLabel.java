/*
 * Bundles an int number, an int size and a String label in a BaseData subclass.
 */
package com.zaltatro.ktv.android.playopus.model;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.ktv.android.common.base.BaseData;

public class IndexedLabel extends BaseData {

	public int number;
	public int size;
	public String label;

	/**
	 * Parameters map in order, i to number, size to size and s to label; for example (2, 5, "x")
	 * sets number 2, size 5 and label "x".
	 */
	public IndexedLabel(int i, int size, String s) {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		this.number = i;
		this.size = size;
		this.label = s;
	}

}
