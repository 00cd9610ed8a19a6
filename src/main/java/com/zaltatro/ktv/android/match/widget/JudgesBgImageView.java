/*
 * Sets the card background with a 300 ms cross-fade from the bitmap already shown to the new one,
 * cropped to fill the view. When there is nothing live to fade from, the new bitmap is set at
 * once.
 */
package com.zaltatro.ktv.android.match.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

/**
 * The blurred cover behind the voting cards: fills the view (centre crop), and a new cover fades in
 * over the one shown.
 */
public class JudgesBgImageView extends ImageView {

	public JudgesBgImageView(Context context) {
		this(context, null);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public JudgesBgImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.CENTER_CROP);
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		Drawable old = getDrawable();
		if (old instanceof TransitionDrawable) {
			// A fade left by an earlier call is unwrapped to its newest layer, so fades never nest
			// and each fade starts from the image on screen.
			old = ((TransitionDrawable) old).getDrawable(1);
		}
		// A null bitmap, a drawable that is not a bitmap, or a missing or recycled bitmap can't
		// start a fade, so the bitmap is set directly.
		if (bitmap == null || !(old instanceof BitmapDrawable) || ((BitmapDrawable) old).getBitmap() == null
				|| ((BitmapDrawable) old).getBitmap().isRecycled()) {
			super.setImageBitmap(bitmap);
			return;
		}
		TransitionDrawable fade = new TransitionDrawable(new Drawable[]{old, new BitmapDrawable(getResources(), bitmap)});
		// With cross-fade on, the old layer fades out as the new one fades in, instead of staying
		// opaque beneath it.
		fade.setCrossFadeEnabled(true);
		setImageDrawable(fade);
		fade.startTransition(300);
	}
}
