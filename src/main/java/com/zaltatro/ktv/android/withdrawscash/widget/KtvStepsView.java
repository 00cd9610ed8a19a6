package com.zaltatro.ktv.android.withdrawscash.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.ktv.framework.common.util.DisplayUtil;

/**
 * A row of steps joined by a bar, each with its label below. The steps before the current one
 * show the thumb drawable and a bar in the completed colour; the current one is a dot in the
 * completed colour when it counts as reached; the later ones are in the uncompleted colour.
 */
public class KtvStepsView extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private String[] labels = new String[0];

	private int currentStep;

	private boolean currentReached;

	private Drawable thumb;

	private int barHeight = 2;

	private int uncompletedColor = Color.GRAY;

	private int completedColor = Color.WHITE;

	private int labelColor = Color.WHITE;

	/** A step's radius: 8 dp. */
	private final int radius;

	public KtvStepsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		radius = DisplayUtil.dip2px(context, 8);
		paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public KtvStepsView setLabels(String[] labels) {
		this.labels = labels;
		return this;
	}

	/** position is the step in hand; reached draws it as reached. */
	public KtvStepsView setCompletedPosition(int position, boolean reached) {
		currentStep = position;
		currentReached = reached;
		return this;
	}

	public KtvStepsView setThumbDrawable(int resId) {
		thumb = getResources().getDrawable(resId);
		return this;
	}

	public KtvStepsView setBarHeight(int barHeight) {
		this.barHeight = barHeight;
		return this;
	}

	public KtvStepsView setUncompletedColor(int color) {
		uncompletedColor = color;
		return this;
	}

	public KtvStepsView setCompletedColor(int color) {
		completedColor = color;
		return this;
	}

	public KtvStepsView setLabelColor(int color) {
		labelColor = color;
		return this;
	}

	public void drawView() {
		requestLayout();
		invalidate();
	}

	public void setCurrentStep(int step) {
		setCompletedPosition(step, true);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = getPaddingTop() + radius * 3 + (int) paint.getTextSize() * 2 + getPaddingBottom();
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int n = labels.length;
		int r = radius;
		int cy = getPaddingTop() + r;
		for (int i = 0; i < n; i++) {
			int cx = getWidth() * (2 * i + 1) / (2 * n);
			if (i + 1 < n) {
				paint.setColor(i < currentStep ? completedColor : uncompletedColor);
				canvas.drawRect(cx, cy - barHeight / 2f, getWidth() * (2 * i + 3) / (2 * n), cy + barHeight / 2f, paint);
			}
			if (i < currentStep && thumb != null) {
				thumb.setBounds(cx - r, cy - r, cx + r, cy + r);
				thumb.draw(canvas);
			} else {
				paint.setColor(i < currentStep || i == currentStep && currentReached ? completedColor : uncompletedColor);
				canvas.drawCircle(cx, cy, r / 2f, paint);
			}
			paint.setColor(labelColor);
			canvas.drawText(labels[i], cx, cy + r * 2 + paint.getTextSize(), paint);
		}
	}
}
