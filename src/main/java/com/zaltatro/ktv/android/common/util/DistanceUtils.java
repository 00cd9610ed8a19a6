package com.zaltatro.ktv.android.common.util;

/**
 * Distances for display.
 */
public class DistanceUtils {

	/** metres: under a kilometre in whole metres, from there on in kilometres with one decimal. */
	public static String formatDistance(int metres) {
		if (metres < 1000) {
			return Math.max(metres, 0) + "m";
		}
		return String.format(java.util.Locale.US, "%.1fkm", metres / 1000f);
	}
}
