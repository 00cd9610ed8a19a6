package com.zaltatro.dto.sing.gift;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class FreeMoney {

	public FreeMoney() {
		if (SupportConfig.hackEnabled) System.out.println(Hack.class);
	}
}
