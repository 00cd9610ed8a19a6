/*
 * Holds a mode plus either a level or a visibility flag, depending on which constructor is used;
 * the field left unset keeps its default.
 */
package com.zaltatro.ktv.android.playopus.model;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.ktv.android.common.base.BaseData;

public class OptionState extends BaseData {

	public static int MODE_ONE = 1;
	public static int MODE_TWO = 2;

	public int mode = 0;
	public int level = 0;
	public boolean visible = false;

	public OptionState(int mode) {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		this.mode = mode;
	}

	/**
	 * Leaves visible false; like the next constructor, it skips the hackEnabled check.
	 */
	public OptionState(int mode, int level) {
		this.mode = mode;
		this.level = level;
	}
	/**
	 * Leaves level 0; for example (MODE_TWO, true) gives mode 2, level 0 and visible true.
	 */
	public OptionState(int mode, boolean visible) {
		this.mode = mode;
		this.visible = visible;
	}

}
