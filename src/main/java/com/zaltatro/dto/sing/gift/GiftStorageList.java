/*
 * Pairs a list of GiftStorageEntity items, stored under giftWarehouseInfo, with an int total.
 */
package com.zaltatro.dto.sing.gift;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import java.util.List;

public class GiftStorageList {

	private List<GiftStorageEntity> giftWarehouseInfo;
	/**
	 * total is independent of the list; nothing here keeps it equal to giftWarehouseInfo.size().
	 */
	private int total;
	
	public GiftStorageList() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
	
	public List<GiftStorageEntity> getGiftWarehouseInfo() {
		return giftWarehouseInfo;
	}

	public void setGiftWarehouseInfo(List<GiftStorageEntity> giftWarehouseInfo) {
		this.giftWarehouseInfo = giftWarehouseInfo;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}
}
