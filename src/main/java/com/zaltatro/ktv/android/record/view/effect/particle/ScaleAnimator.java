/*
 * A 300 ms pulse that scales about (x, y). It grows from 1 to 1.3 with deceleration, then shrinks
 * back to 1. update writes the matrix for the given time into the Transformation and refreshes
 * alive. restart reuses the same instance at a new point.
 */
package com.zaltatro.ktv.android.record.view.effect.particle;

import android.graphics.Matrix;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.Transformation;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class ScaleAnimator extends Particle {

	// 最大缩放比例
	private float maxScale;
	// 动画长度
	private int duration;

	Matrix matrix;

	// 减速动画
	Interpolator interpolator;

	public ScaleAnimator(float x, float y, float originX, float originY) {
		super(x, y, originX, originY);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		startTime = AnimationUtils.currentAnimationTimeMillis();
		maxScale = 1.3f;
		duration = 300;
		alive = true;

		matrix = new Matrix();

		interpolator = new DecelerateInterpolator();
	}

	/**
	 * 按当前时间更新变换，返回动画是否仍在进行
	 */
	public boolean update(long now, Transformation t) {
		float frac; // 动画百分比
		boolean isAlive = false;
		int stage = 0; // 动画阶段

		frac = (now - startTime) * 1.0f / duration;
		if (frac < 0) {
			frac = 0;
		}
		if (frac > 1) {
			frac = 1;
		}
		if (frac < 1) {
			isAlive = true;
		}

		// The first 80% (240 ms) grows, rescaled to 0..1 by ×1.25. The last 60 ms shrinks,
		// rescaled by ×5. For example, 150 ms gives 0.5, so stage 0 uses 0.625; 270 ms gives 0.9,
		// so stage 1 uses 0.5.
		if (frac < 0.8f) {
			frac = 1.25f * frac;
			stage = 0;
		} else {
			frac = (frac - 0.8f) * 5.0f;
			stage = 1;
		}

		matrix.reset();

		if (stage == 0) {
			matrix.postScale(1 + (maxScale - 1)
					* interpolator.getInterpolation(frac), 1 + (maxScale - 1)
					* interpolator.getInterpolation(frac));
		} else {
			// Decelerates from 1.3 back to exactly 1.0, since the interpolation of 1 is 1.
			matrix.postScale(maxScale - (maxScale - 1)
					* interpolator.getInterpolation(frac), maxScale
					- (maxScale - 1) * interpolator.getInterpolation(frac));
		}

		// Wrapping the scale in these translations centers it on (x, y).
		matrix.preTranslate(-x, -y);
		matrix.postTranslate(x, y);
		// set replaces the Transformation's matrix rather than concatenating onto it.
		t.getMatrix().set(matrix);

		alive = isAlive;

		return isAlive;
	}

	public boolean isActive() {
		return alive;
	}

	/**
	 * Only the time, point and flag reset. The scale and duration stay the same.
	 */
	public void restart(float x, float y) {
		startTime = AnimationUtils.currentAnimationTimeMillis();
		this.x = x;
		this.y = y;
		alive = true;
	}

}
