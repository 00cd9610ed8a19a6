/*
 * Wraps one list of LBSOpus entries. The list is stored and returned by reference, so changes made
 * through the getter show up here, and the field stays null until it is set.
 */
package com.zaltatro.dto.sing.player;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.dto.sing.rank.LBSOpus;

import java.util.List;

public class OpusFavoriteList {
	private List<LBSOpus> opusFavList;
    
	public OpusFavoriteList() {
		 if (SupportConfig.hackEnabled) {
			 System.out.println(cn.jiajixin.nuwa.Hack.class);
		 }
	}
	
	public List<LBSOpus> getOpusFavList() {
		return opusFavList;
	}

	public void setOpusFavList(List<LBSOpus> opusFavList) {
		this.opusFavList = opusFavList;
	}
}
