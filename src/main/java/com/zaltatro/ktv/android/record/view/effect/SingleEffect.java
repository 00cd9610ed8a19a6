/*
 * Plays one scale pulse. A single ScaleAnimator is created on the first emit and restarted on
 * later ones, so a new emit restarts the current pulse at the new point. Each draw updates it for
 * the current time, applies its matrix and has the renderer draw its whole frame. The end listener
 * is called from draw once the pulse has finished.
 */
package com.zaltatro.ktv.android.record.view.effect;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.ktv.android.record.view.FrameRenderer;
import com.zaltatro.ktv.android.record.view.effect.particle.ScaleAnimator;

/**
 * only one, no replace and clear actions on, just emit and draw
 * @see ParticleEffect
 */
public class SingleEffect implements EffectLayer {
	
	private ScaleAnimator animation;
	Transformation transformation;
	private Animation.AnimationListener listener;
	private float originX;
	private float originY;
	private Object lock = new Object();
	
	
	/**
	 * 初始化信息
	 */
	public SingleEffect() {
		super();
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		transformation = new Transformation();
	}
	
	@Override
	public boolean isActive() {
		// False before the first emit.
		return animation == null? false: animation.isActive();
	}
	
	@Override
	public void emit(float x, float y) {
		if(animation == null) {
			// The origin is read only here. restart takes only x and y, so later setOrigin calls
			// do not reach an existing animator.
			animation = new ScaleAnimator(x, y, originX, originY);
		} else {
			animation.restart(x, y);
		}
	}
	
	@Override
	public void setOrigin(float originX, float originY) {
		this.originX = originX;
		this.originY = originY;
	}

	@Override
	public void draw(Canvas canvas, long now, FrameRenderer r) {
		if (animation == null) {
			return;
		}
		synchronized (lock) {
			if (animation == null) {
				return;
			}
			// Clear first so the animator writes into a fresh identity matrix.
			transformation.clear();
			boolean isAlive = animation.update(now, transformation);
			Matrix matrix = transformation.getMatrix();
			canvas.save();
			canvas.concat(matrix);
			//从帧管理器获得图片信息
			r.draw(canvas);
			canvas.restore();
			// The finished animator is kept, so this fires on every draw after the end, passing
			// null as the animation.
			if (!isAlive && listener != null) {
				listener.onAnimationEnd(null);
			}
		}
	}
	
	@Override
	public void setAnimationListener(Animation.AnimationListener listener) {
		this.listener = listener;
	}
}
