package com.zaltatro.ktv.android.zone.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

/**
 * Text of a comment as the bullet screen draws it: in the paint's colour and size.
 */
public class CommentTextHelper {

	public static CharSequence buildContent(Context context, TextPaint paint, String content) {
		SpannableString text = new SpannableString(content == null ? "" : content);
		text.setSpan(new ForegroundColorSpan(paint.getColor()), 0, text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		text.setSpan(new AbsoluteSizeSpan((int) paint.getTextSize()), 0, text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		return text;
	}
}
