package com.zaltatro.ktv.android.common.span;

import com.zaltatro.ktv.android.common.constant.KtvUrls;
import com.zaltatro.ktv.framework.common.util.ParseUtil;

/**
 * String helpers. Image paths from the server are relative to the server and may carry a size
 * mark, "_{size}" (for example "head/12_{size}.jpg"): a sized URL puts the pixel size in its place,
 * the full-size URL drops it.
 */
public class StringUtil {

	private static final String SIZE = "{size}";

	public static boolean isEmpty(String text) {
		return text == null || text.length() == 0;
	}

	/** Never null; outer blanks dropped. */
	public static String normalize(String text) {
		return text == null ? "" : text.trim();
	}

	public static int parseInt(String text, int defaultValue) {
		return ParseUtil.parseInt(text, defaultValue);
	}

	/** A count for display: from ten thousand on in 万, from a hundred million on in 亿. */
	public static String formatCount(long count) {
		if (count >= 100000000L) {
			return oneDecimal(count / 100000000.0) + "亿";
		}
		if (count >= 10000L) {
			return oneDecimal(count / 10000.0) + "万";
		}
		return String.valueOf(count);
	}

	private static String oneDecimal(double value) {
		String text = String.valueOf(Math.floor(value * 10) / 10);
		return text.endsWith(".0") ? text.substring(0, text.length() - 2) : text;
	}

	/** URL of an image as lists show it. */
	public static String toImageUrl(String path) {
		return sized(path, "240");
	}

	/** URL of an image at its full size. */
	public static String toFullImageUrl(String path) {
		return absolute(path).replace("_" + SIZE, "").replace(SIZE, "");
	}

	public static String getHeadImgUrl(String path) {
		return sized(path, "100");
	}

	public static String getSmallHeadImgUrl(String path) {
		return sized(path, "50");
	}

	public static String formatGiftImageUrl(String path) {
		return sized(path, "160");
	}

	private static String sized(String path, String size) {
		return absolute(path).replace(SIZE, size);
	}

	/** Joins a server-relative path to the server's base URL; a full URL stays as it is. */
	private static String absolute(String path) {
		if (isEmpty(path)) {
			return "";
		}
		if (path.startsWith("http://") || path.startsWith("https://")) {
			return path;
		}
		String base = System.getProperty(KtvUrls.SERVER_URL_PROPERTY, "");
		if (base.endsWith("/")) {
			base = base.substring(0, base.length() - 1);
		}
		return base + (path.startsWith("/") ? "" : "/") + path;
	}
}
