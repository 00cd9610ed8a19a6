/*
 * Draws either the button's own image or, while an animator runs, three white bars. Each bar's
 * height follows |sin| of a shared phase, offset by a third of a cycle per bar. startAnim creates
 * the endlessly repeating 600 ms animator and stopAnim cancels it. Whether the animator is null is
 * what switches onDraw back to the image, and detaching from the window stops the animation too.
 */
package com.zaltatro.ktv.android.match.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageButton;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

/**
 * The play button of a card side: shows its image, and while its player plays (startAnim until
 * stopAnim) three bouncing bars instead.
 */
public class PlayingAminView extends ImageButton {

	private static final int BARS = 3;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ValueAnimator animator;
	private float phase;

	public PlayingAminView(Context context) {
		this(context, null);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public PlayingAminView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.imageButtonStyle);
	}

	public PlayingAminView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint.setColor(0xFFFFFFFF);
	}

	public void startAnim() {
		// An animation already running is kept, so repeated calls don't stack animators.
		if (animator != null) {
			return;
		}
		animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(600);
		animator.setRepeatCount(ValueAnimator.INFINITE);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				phase = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.start();
		invalidate();
	}

	public void stopAnim() {
		if (animator != null) {
			animator.cancel();
			animator = null;
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (animator == null) {
			super.onDraw(canvas);
			return;
		}
		// For example, a 100×80 view gives size 40, bar width 8, left 30 and bottom 60. The bars
		// then stand at x 30, 46 and 62 inside a centred 40-pixel square.
		float size = Math.min(getWidth(), getHeight()) / 2f;
		float barWidth = size / (BARS * 2 - 1);
		float left = (getWidth() - size) / 2;
		float bottom = (getHeight() + size) / 2;
		for (int i = 0; i < BARS; i++) {
			double angle = 2 * Math.PI * (phase + i / (float) BARS);
			// Heights run from 35% to 100% of size. Because |sin| repeats every half cycle, each
			// bar bounces twice per 600 ms.
			float height = size * (0.35f + 0.65f * (float) Math.abs(Math.sin(angle)));
			float x = left + i * 2 * barWidth;
			canvas.drawRect(x, bottom - height, x + barWidth, bottom, paint);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		stopAnim();
		super.onDetachedFromWindow();
	}
}
