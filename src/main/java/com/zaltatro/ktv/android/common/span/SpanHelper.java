package com.zaltatro.ktv.android.common.span;

import android.app.Activity;

/**
 * Set-up of the text spans the screens build; none of them takes anything from the screen yet.
 */
public class SpanHelper {

	public static void init(Activity activity) {
	}
}
