package com.zaltatro.ktv.android.common.span;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.host.LocationService;

/**
 * Asks the device for its position and keeps the last one. The listener is called on the main
 * thread; until a position has come in, longitude and latitude are 0.
 */
public class LocationHelper {

	/** Error code when the device has no position. */
	private static final int NO_POSITION = 1;

	private static LocationHelper instance;

	private final Handler handler = new Handler(Looper.getMainLooper());

	private Locator.Listener listener;

	private float longitude;

	private float latitude;

	private String address = "";

	private int cityCode;

	private LocationHelper() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public static synchronized LocationHelper getInstance(Context context) {
		if (instance == null) {
			instance = new LocationHelper();
		}
		return instance;
	}

	public void setListener(Locator.Listener listener) {
		this.listener = listener;
	}

	/** Asks for the position; the answer goes to the listener set at this call. */
	public void start() {
		final Locator.Listener target = listener;
		handler.post(new Runnable() {
			@Override
			public void run() {
				locate(target);
			}
		});
	}

	private void locate(Locator.Listener target) {
		String[] fix = LocationService.getFix();
		if (fix == null) {
			if (target != null) {
				target.onError(NO_POSITION);
			}
			return;
		}
		Locator.Location location = new Locator.Location();
		location.longitude = Double.parseDouble(fix[0].trim());
		location.latitude = Double.parseDouble(fix[1].trim());
		location.address = fix.length > 3 ? fix[3].trim() : "";
		longitude = (float) location.longitude;
		latitude = (float) location.latitude;
		address = location.address;
		cityCode = fix.length > 2 ? StringUtil.parseInt(fix[2], 0) : 0;
		if (target != null) {
			target.onReceive(location, 0);
		}
	}

	public float getLongitude() {
		return longitude;
	}

	public float getLatitude() {
		return latitude;
	}

	public String getAddress() {
		return address;
	}

	public int getCityCode() {
		return cityCode;
	}
}
