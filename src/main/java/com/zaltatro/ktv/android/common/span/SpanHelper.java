package com.zaltatro.ktv.android.common.span;

import android.app.Activity;

/**
 * Scale of the text spans the screens build, taken from the screen they are shown on.
 */
public class SpanHelper {

	private static float density = 1f;

	public static void init(Activity activity) {
		density = activity.getResources().getDisplayMetrics().density;
	}
}
