/*
 * Wraps one OpusAppendInfo in a BaseData subclass, held in a public field that the constructor
 * sets.
 */
package com.zaltatro.ktv.android.playopus.model;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.dto.sing.opus.OpusAppendInfo;
import com.zaltatro.ktv.android.common.base.BaseData;

public class OpusAppendInfoHolder extends BaseData {

	public OpusAppendInfo appendInfo;

	public OpusAppendInfoHolder(OpusAppendInfo appendInfo) {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		// Stores the reference as given; a null argument is kept as null.
		this.appendInfo = appendInfo;
	}

}
