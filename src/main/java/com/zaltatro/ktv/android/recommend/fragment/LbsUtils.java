package com.zaltatro.ktv.android.recommend.fragment;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.host.LocationService;
import com.zaltatro.ktv.android.common.span.LocationHelper;

/**
 * The device's last known position, for the nearby lists.
 */
public class LbsUtils {

	static {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public static float getLongitude() {
		return LocationHelper.getInstance(KGCommonApplication.getContext()).getLongitude();
	}

	public static float getLatitude() {
		return LocationHelper.getInstance(KGCommonApplication.getContext()).getLatitude();
	}

	/** Whether the device's location service gives a position at all. */
	public static boolean isLocationEnabled() {
		return LocationService.getFix() != null;
	}
}
