package com.zaltatro.dto.sing.rank;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.dto.sing.scommon.PlayerBase;

import java.util.List;

/**
 * The day, week and month wealth boards of a city.
 */
public class WealthRankingData {

	private List<PlayerBase> dayInfos;
	private List<PlayerBase> weekInfos;
	private List<PlayerBase> monthInfos;

	public WealthRankingData() {
		if (SupportConfig.hackEnabled) System.out.println(Hack.class);
	}

	public List<PlayerBase> getDayInfos() {
		return dayInfos;
	}

	public void setDayInfos(List<PlayerBase> dayInfos) {
		this.dayInfos = dayInfos;
	}

	public List<PlayerBase> getWeekInfos() {
		return weekInfos;
	}

	public void setWeekInfos(List<PlayerBase> weekInfos) {
		this.weekInfos = weekInfos;
	}

	public List<PlayerBase> getMonthInfos() {
		return monthInfos;
	}

	public void setMonthInfos(List<PlayerBase> monthInfos) {
		this.monthInfos = monthInfos;
	}

	/**
	 * The board at index 0 (day), 1 (week) or 2 (month); any other index gives null.
	 */
	public List<PlayerBase> getInfosBy(int index) {
		switch (index) {
		case 0:
			return dayInfos;
		case 1:
			return weekInfos;
		case 2:
			return monthInfos;
		default:
			return null;
		}
	}
}
