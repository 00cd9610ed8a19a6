/*
 * Pairs two public ints named width and height, set from the constructor arguments in that order.
 */
package com.zaltatro.ktv.android.playopus.model;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.ktv.android.common.base.BaseData;

public class IntPair extends BaseData {

	public int width;
	public int height;

	/**
	 * Argument order matters: new IntPair(3, 4) gives width 3 and height 4.
	 */
	public IntPair(int width, int height) {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		this.width = width;
		this.height = height;
	}
}
