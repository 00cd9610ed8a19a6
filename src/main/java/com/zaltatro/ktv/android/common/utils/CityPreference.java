/*
 * Stores the chosen city code in a private SharedPreferences file named ktv_city under the key
 * city_code, through one instance built from the application context.
 */
package com.zaltatro.ktv.android.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

/**
 * The city the user last chose for the same-city pages.
 */
public class CityPreference {

	private static CityPreference instance;

	private final SharedPreferences preferences;

	private CityPreference(Context context) {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		preferences = context.getSharedPreferences("ktv_city", Context.MODE_PRIVATE);
	}

	public static synchronized CityPreference getInstance(Context context) {
		if (instance == null) {
			// Uses the application context, so the singleton never holds on to the Activity that
			// first asked for it.
			instance = new CityPreference(context.getApplicationContext());
		}
		return instance;
	}

	public void saveCityCode(int cityCode) {
		// apply writes in the background and returns at once, and a later save replaces the
		// earlier code.
		preferences.edit().putInt("city_code", cityCode).apply();
	}
}
