/*
 * Draws an integer as a row of digit columns that roll from one value to another. setNumber stores
 * both ends and drives a single float, progress, from 0 to 1 with a ValueAnimator, and every
 * update redraws. onDraw rebuilds each column's position from the two numbers and progress alone,
 * so a redraw at any moment shows the right frame. onMeasure and onDraw share columns(), which
 * makes the width follow whichever end has more digits, so each number change also requests a
 * layout.
 */
package com.zaltatro.ktv.android.common.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

/**
 * A number whose digits roll like an odometer: setNumber(from, to) rolls each digit column up from
 * its digit in from to its digit in to, setNumber(n) shows n at once. Text size and colour come
 * from android:textSize and android:textColor.
 */
public class MultiScrollNumber extends View {

	/**
	 * Read back by index, so textSize is 0 and textColor is 1 in the TypedArray.
	 */
	private static final int[] ATTRS = {android.R.attr.textSize, android.R.attr.textColor};

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int fromNumber;
	private int toNumber;
	/**
	 * At 1 the view shows toNumber at rest; it is 1 until an animation starts.
	 */
	private float progress = 1f;
	private ValueAnimator animator;

	public MultiScrollNumber(Context context) {
		this(context, null);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public MultiScrollNumber(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
		// With no android:textSize the size is 14sp, and with no android:textColor the colour is
		// opaque black.
		paint.setTextSize(a.getDimension(0, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
				getResources().getDisplayMetrics())));
		paint.setColor(a.getColor(1, 0xFF000000));
		a.recycle();
	}

	public void setNumber(int number) {
		setNumber(number, number);
	}

	public void setNumber(int from, int to) {
		// Cancelled first so that updates from an earlier roll stop writing progress while the new
		// one runs.
		if (animator != null) {
			animator.cancel();
		}
		fromNumber = from;
		toNumber = to;
		// The column count may change with the new numbers, so the width is measured again.
		requestLayout();
		// Equal ends need no roll: the number is drawn once at rest.
		if (from == to) {
			progress = 1f;
			invalidate();
			return;
		}
		animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(1000);
		animator.setInterpolator(new DecelerateInterpolator());
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				progress = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.start();
	}

	/** In sp. */
	public void setTextSize(float size) {
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics()));
		requestLayout();
		invalidate();
	}

	public void setTypeface(Typeface typeface) {
		paint.setTypeface(typeface);
		requestLayout();
		invalidate();
	}

	private int columns() {
		// Counts the digits of the larger magnitude, e.g. from 38 to 152 gives 3 columns, and 38
		// is drawn as 038 while it rolls.
		return String.valueOf(Math.max(Math.abs(fromNumber), Math.abs(toNumber))).length();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Every column is as wide as a "0", so the width does not change while digits roll.
		int width = (int) Math.ceil(paint.measureText("0") * columns()) + getPaddingLeft() + getPaddingRight();
		int height = (int) Math.ceil(fm.descent - fm.ascent) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Paint.FontMetrics fm = paint.getFontMetrics();
		float lineHeight = fm.descent - fm.ascent;
		float digitWidth = paint.measureText("0");
		int columns = columns();
		float x = getPaddingLeft();
		// The baseline sits one ascent below the top padding, so the first line of text fills the
		// clip area exactly.
		float baseline = getPaddingTop() - fm.ascent;
		canvas.save();
		// The clip is one line high, so only the current digit and the next one rolling in below
		// it can be seen.
		canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getPaddingTop() + lineHeight);
		for (int i = columns - 1; i >= 0; i--) {
			int power = (int) Math.pow(10, i);
			// Digits come from absolute values. Column i takes the digit worth 10^i, e.g. 52 at i
			// = 1 gives 5.
			int start = Math.abs(fromNumber) / power % 10;
			int end = Math.abs(toNumber) / power % 10;
			// A digit that goes down rolls forward through 9 instead. From 38 to 52 the units
			// column goes 8 to 12, so at progress 0.5 it sits at 10 and shows 0, and at 1 it shows
			// 2.
			if (end < start) {
				end += 10;
			}
			float position = start + (end - start) * progress;
			int digit = (int) position;
			// The fractional part of position is how far the column has rolled up, as a share of
			// one line height.
			float shift = (position - digit) * lineHeight;
			canvas.drawText(String.valueOf(digit % 10), x, baseline - shift, paint);
			// The next digit is drawn one line below and moves up into view as shift grows; % 10
			// turns 9 + 1 into 0.
			canvas.drawText(String.valueOf((digit + 1) % 10), x, baseline - shift + lineHeight, paint);
			x += digitWidth;
		}
		canvas.restore();
	}

	@Override
	protected void onDetachedFromWindow() {
		if (animator != null) {
			// end() jumps the animation to its last value, so the view holds the final number
			// rather than a frame in the middle.
			animator.end();
		}
		super.onDetachedFromWindow();
	}
}
