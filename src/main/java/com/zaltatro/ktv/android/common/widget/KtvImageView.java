/*
 * An ImageView that checks on each draw whether its BitmapDrawable holds a recycled bitmap; if it
 * does, it clears the image and skips the draw. It also drops its drawable when detached.
 */
package com.zaltatro.ktv.android.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

/**
 * 位图已被回收时清空图片并跳过绘制
 *
 */
public class KtvImageView extends ImageView {
	public KtvImageView(Context context) {
		super(context);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public KtvImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public KtvImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {

		Drawable d = getDrawable();
		if (d != null) {
			if (d instanceof BitmapDrawable) {
				Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
				// Drawing a recycled bitmap makes Canvas throw, so the drawable is removed
				// instead.
				if (bitmap != null && bitmap.isRecycled()) {
					setImageDrawable(null);
					return;
				}
			}
		}
		super.onDraw(canvas);
	}

	@Override
	protected void onDetachedFromWindow() {
		// A view that is reattached shows nothing until an image is set again.
		setImageDrawable(null);
		super.onDetachedFromWindow();
	}

}
