package com.zaltatro.ktv.android.zone.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.widget.TextView;

/**
 * Text of a message as a list shows it in the text view.
 */
public class ZoneContentHelper {

	public static SpannableString getContentSpan(Context context, TextView view, String content) {
		return new SpannableString(content == null ? "" : content);
	}
}
