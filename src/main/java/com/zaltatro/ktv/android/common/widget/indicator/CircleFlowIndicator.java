/*
 * Draws a centred row of dots that shows which page of count pages is current. setCount changes
 * the size and asks for a new layout; setIndicatorOffset only redraws. onMeasure and onDraw use
 * the same spacing, four radii from one dot centre to the next, so the drawn row matches the
 * measured width. The two paints set colour and fill style for the current dot and for the others.
 */
package com.zaltatro.ktv.android.common.widget.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

/**
 * A row of count dots under a pager, centred; the dot of the current page is drawn with the active
 * paint (fill colour), the others with the inactive paint (stroke colour). A type of 1 fills a dot,
 * 0 draws its outline.
 */
public class CircleFlowIndicator extends View {

	private static final int STYLE_FILL = 1;

	private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float radius;
	private int count;
	private int current;

	public CircleFlowIndicator(Context context) {
		this(context, null);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A 3dp radius, in pixels.
		radius = 3 * getResources().getDisplayMetrics().density;
		activePaint.setColor(0xFFFFFFFF);
		inactivePaint.setColor(0x80FFFFFF);
		// Both kinds of dot are filled at first and told apart only by colour: opaque white and
		// half-transparent white.
		setActiveType(STYLE_FILL);
		setInactiveType(STYLE_FILL);
	}

	public void setActiveType(int type) {
		activePaint.setStyle(type == STYLE_FILL ? Paint.Style.FILL : Paint.Style.STROKE);
		invalidate();
	}

	public void setInactiveType(int type) {
		inactivePaint.setStyle(type == STYLE_FILL ? Paint.Style.FILL : Paint.Style.STROKE);
		invalidate();
	}

	public void setFillColor(int color) {
		activePaint.setColor(color);
		invalidate();
	}

	public void setStrokeColor(int color) {
		inactivePaint.setColor(color);
		invalidate();
	}

	public void setCount(int count) {
		this.count = count;
		requestLayout();
		invalidate();
	}

	/** The page now shown. */
	public void setIndicatorOffset(int position) {
		this.current = position;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Each dot takes four radii with its gap, less the last gap of two. Count 3 with radius 6
		// px gives 72 - 12 = 60; count 0 gives a negative value, which is raised to 0 below.
		int width = (int) (count * radius * 4 - radius * 2) + getPaddingLeft() + getPaddingRight();
		int height = (int) (radius * 2 + 1) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(Math.max(width, 0), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The centre of the first dot: the row is centred on the full width, and one radius is
		// added to reach the middle of the first dot.
		float left = (getWidth() - (count * radius * 4 - radius * 2)) / 2 + radius;
		float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		for (int i = 0; i < count; i++) {
			// Any position outside 0 to count - 1 leaves every dot inactive.
			canvas.drawCircle(left + i * radius * 4, y, radius, i == current ? activePaint : inactivePaint);
		}
	}
}
