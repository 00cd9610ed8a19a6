package com.zaltatro.ktv.android.common.span;

/**
 * Types of a location request (see LocationHelper).
 */
public class Locator {

	public interface Listener {
		/** radius: how far off the position may be, in metres. */
		void onReceive(Locator.Location location, int radius);

		void onError(int code);
	}

	public static class Location {
		public double longitude;
		public double latitude;
		public String address;
	}
}
