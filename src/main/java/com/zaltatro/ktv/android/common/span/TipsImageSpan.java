/*
 * Draws its image so that the image's middle lines up with the middle of the surrounding text.
 */
package com.zaltatro.ktv.android.common.span;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

/**
 * An image in a line of text, centred on the text's height instead of sitting on its baseline.
 */
public class TipsImageSpan extends ImageSpan {

	public TipsImageSpan(Context context, Bitmap bitmap) {
		super(context, bitmap);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
			int bottom, Paint paint) {
		Drawable drawable = getDrawable();
		Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
		// ascent is negative, so y plus half of ascent+descent is the text's middle; for example,
		// y 100, ascent -30, descent 8 and an image 40 high give 89 - 20 = 69.
		int transY = y + (metrics.descent + metrics.ascent) / 2 - drawable.getBounds().bottom / 2;
		// save/restore keeps the translation from moving later drawing on the canvas.
		canvas.save();
		canvas.translate(x, transY);
		drawable.draw(canvas);
		canvas.restore();
	}
}
