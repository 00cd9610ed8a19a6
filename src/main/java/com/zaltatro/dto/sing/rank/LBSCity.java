/*
 * Holds a city's display name and an int city code. The code has a getter only, so nothing in this
 * class sets it and a new object reads 0.
 */
package com.zaltatro.dto.sing.rank;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class LBSCity {

	private String viewCityName;
	private int cityCode;

	public LBSCity() {
		if (SupportConfig.hackEnabled) System.out.println(Hack.class);
	}

	public String getViewCityName() {
		return viewCityName;
	}

	public void setViewCityName(String viewCityName) {
		this.viewCityName = viewCityName;
	}

	public int getCityCode() {
		return cityCode;
	}
}
