package com.zaltatro.ktv.android.common.cache;

import android.content.Context;
import android.content.SharedPreferences;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

/**
 * State of the friend feed kept between visits: whether it must reload, and the creation time of
 * the newest opus it showed.
 */
public class DynamicCache {

	private static DynamicCache instance;

	private final SharedPreferences preferences;

	private DynamicCache(Context context) {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		preferences = context.getSharedPreferences("ktv_dynamic", Context.MODE_PRIVATE);
	}

	public static synchronized DynamicCache get(Context context) {
		if (instance == null) {
			instance = new DynamicCache(context.getApplicationContext());
		}
		return instance;
	}

	public void setNeedRefresh(boolean needRefresh) {
		preferences.edit().putBoolean("need_refresh", needRefresh).apply();
	}

	public void setLastCreateTime(long createTime) {
		preferences.edit().putLong("last_create_time", createTime).apply();
	}
}
