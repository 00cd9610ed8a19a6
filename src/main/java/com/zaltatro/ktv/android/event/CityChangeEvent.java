/*
 * Carries the chosen city's code and name, set once in the constructor and read through the two
 * getters.
 */
package com.zaltatro.ktv.android.event;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

/**
 * The user chose another city for the same-city pages.
 */
public class CityChangeEvent {

	private final int cityCode;

	private final String cityName;

	public CityChangeEvent(int cityCode, String cityName) {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		this.cityCode = cityCode;
		this.cityName = cityName;
	}

	public int getCityCode() {
		return cityCode;
	}

	public String getCityName() {
		return cityName;
	}
}
