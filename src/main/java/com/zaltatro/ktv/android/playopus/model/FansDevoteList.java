/*
 * Wraps a list of FansDevote entries in a BaseData subclass, exposed as a public field callers may
 * read or replace.
 */
package com.zaltatro.ktv.android.playopus.model;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.dto.sing.gift.FansDevote;
import com.zaltatro.ktv.android.common.base.BaseData;

import java.util.List;

public class FansDevoteList extends BaseData {

	public List<FansDevote> devoteList;

	public FansDevoteList(List<FansDevote> devoteList) {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		// Keeps the given list reference as is, so a null argument or later edits to that list are
		// seen by readers of devoteList.
		this.devoteList = devoteList;
	}

}
