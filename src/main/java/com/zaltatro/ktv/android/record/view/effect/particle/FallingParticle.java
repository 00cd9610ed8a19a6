/*
 * One particle that travels from its emit point by offsets derived from the origin while scaling
 * about that point, over one second. update is called each frame with the current time. It writes
 * the combined matrix and a fading alpha into the caller's Transformation and returns false once
 * the second has passed.
 */
package com.zaltatro.ktv.android.record.view.effect.particle;

import android.graphics.Matrix;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.ktv.android.record.view.effect.interpolator.SquareInterpolator;

import java.util.Random;

public class FallingParticle extends Particle {
	// 旋转
	public int rotation;
	public Random random;
	// 图片水平位移
	public float velocityX;
	// 图片垂直位移
	public float velocityY;
	// 结束尺寸
	public float endScale;
	public SquareInterpolator interpolator;
	public int frameIndex;
	Matrix matrix;

	public FallingParticle(float x, float y, float originX, float originY,
			int index, int frame) {
		super(x, y, originX, originY);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		matrix = new Matrix();
		random = new Random();
		interpolator = new SquareInterpolator();
		startTime = AnimationUtils.currentAnimationTimeMillis();
		// nextInt(5) gives 0 to 4, so endScale is 1.0 to 1.4.
		endScale = (random.nextInt(5) + 10) * 1.0f / 10;

		frameIndex = frame;
		// The particle ends at y + velocityY, which lies in band index of originY split into
		// thirds. For example, index 1, nextFloat 0.5, originY 300 and y 100 give 1.5 * 100 - 100
		// = 50, so it ends at 150.
		velocityY = (index + random.nextFloat()) * originY / 3 - y;

		// The particle ends at x - originX.
		velocityX = -originX;

		alive = true;
	}

	/**
	 * 按当前时间更新变换，返回动画是否仍在进行
	 */
	public boolean update(long now, Transformation t) {
		boolean isAlive = false;
		float factor;
		Matrix matrix1 = t.getMatrix();
		//计算时间
		factor = (now - startTime) * 1.0f / 1000;
		if (factor < 0) {
			factor = 0;
		}
		if (factor > 1) {
			factor = 1;
		}
		if (factor < 1) {
			isAlive = true;
		}

		// 旋转缩放变换
		matrix.reset();
		// Scales and rotates about (x, y) by moving that point to the origin, transforming, then
		// moving it back.
		matrix.preTranslate(-x, -y);
		matrix.postRotate(factor * 0 + factor * rotation);
		matrix.postScale(1 + (endScale - 1) * factor, 1 + (endScale - 1)
				* factor);
		matrix.postTranslate(x, y);

		// A downward move eases its vertical part with the square curve. Otherwise the horizontal
		// part is eased. For example, at factor 0.5 with velocityY 50, the vertical offset is
		// 12.5.
		if (velocityY > 0) {
			matrix1.postTranslate(factor * velocityX, velocityY
					* interpolator.getInterpolation(factor));
		} else {
			matrix1.postTranslate(velocityX
					* interpolator.getInterpolation(factor), factor * velocityY);
		}
		// preConcat makes the scale and rotation apply before the travel translation.
		matrix1.preConcat(matrix);

		// 渐变消失
		factor = (now - (startTime + 200)) * 1.0f / 800;
		if (factor < 0) {
			factor = 0;
		}
		if (factor > 1) {
			factor = 1;
		}
		t.setAlpha(1 - factor * 0.8f);

		alive = isAlive;

		return isAlive;
	}

}
