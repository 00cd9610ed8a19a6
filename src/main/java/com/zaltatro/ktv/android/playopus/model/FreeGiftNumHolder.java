/*
 * Wraps one FreeGiftNumList in a BaseData subclass, so it can be passed where a BaseData is
 * expected.
 */
package com.zaltatro.ktv.android.playopus.model;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.dto.sing.gift.FreeGiftNumList;
import com.zaltatro.ktv.android.common.base.BaseData;

public class FreeGiftNumHolder extends BaseData {

	public FreeGiftNumList giftNumList;

	public FreeGiftNumHolder(FreeGiftNumList giftNumList) {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		// Stores the reference directly; a null argument leaves giftNumList null.
		this.giftNumList = giftNumList;
	}

}
