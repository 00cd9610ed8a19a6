/*
 * Centres the content by shifting the canvas before TextView draws: onDraw measures the text plus
 * the left drawable and its padding, then moves the drawing right by half the free width.
 */
package com.zaltatro.ktv.android.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

/**
 * TextView that draws its left drawable and its one-line text together in the middle of the view,
 * instead of the drawable at the left edge.
 */
public class DrawableCenterTextView extends TextView {

	public DrawableCenterTextView(Context context) {
		this(context, null);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public DrawableCenterTextView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.textViewStyle);
	}

	public DrawableCenterTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Start gravity makes TextView lay the content out from the left edge, so the translation
		// in onDraw alone does the centring; with centre gravity the two shifts would add up.
		setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable left = getCompoundDrawables()[0];
		float bodyWidth = getPaint().measureText(getText().toString());
		if (left != null) {
			bodyWidth += left.getIntrinsicWidth() + getCompoundDrawablePadding();
		}
		// For a width of 300, paddings of 10 and 10, text 100 wide, an icon 24 wide and a drawable
		// padding of 6, the content is 130 wide and the offset is (280 - 130) / 2 = 75.
		float offset = (getWidth() - getPaddingLeft() - getPaddingRight() - bodyWidth) / 2;
		canvas.save();
		// The offset is clamped at 0, so content wider than the space stays left-aligned instead
		// of being pushed off the left edge.
		canvas.translate(Math.max(0, offset), 0);
		super.onDraw(canvas);
		// Restores the canvas so the shift does not reach anything drawn after this view.
		canvas.restore();
	}
}
