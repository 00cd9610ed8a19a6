/*
 * Manages a set of falling particles that each emit call adds at a given point, moving relative to
 * the shared origin. draw walks the list, has each particle write its matrix and alpha for the
 * current time into one reused Transformation, applies that to the canvas and passes position,
 * alpha and a frame number to the renderer. Finished particles are dropped, so isActive stays true
 * until the last one ends. setOrigin must come before emit, because each particle reads the origin
 * only when it is created.
 */
package com.zaltatro.ktv.android.record.view.effect;

import android.graphics.Canvas;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.ktv.android.record.view.FrameRenderer;
import com.zaltatro.ktv.android.record.view.effect.particle.FallingParticle;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 粒子动画效果管理器
 */
public class ParticleEffect implements EffectLayer {
	private List<FallingParticle> particles;
	Transformation transformation;
	/**
	 * Cycles 0, 1, 2 across emits. FallingParticle uses it to pick which third of originY a
	 * particle falls toward.
	 */
	private int emitIndex = 0;
	private float originX;
	private float originY;
	private Object lock = new Object();
	private Random random;

	public ParticleEffect() {
		super();
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		transformation = new Transformation();
		particles = new ArrayList<FallingParticle>();
		random = new Random();
	}

	@Override
	public boolean isActive() {
		// Becomes false only after draw has removed every finished particle.
		return particles.size() > 0;
	}

	@Override
	public void emit(float x, float y) {
		//根据x，y生成粒子
		FallingParticle particle = new FallingParticle(x, y, originX, originY,
				emitIndex, random.nextInt(3));
		// nextInt(3) gives frame 0 to 2, which draw passes to the renderer as 1 to 3.
		particles.add(particle);
		//manage emitIndex
		emitIndex ++;
		if(emitIndex >= 3) {
			emitIndex = 0;
		}
	}
	
	@Override
	public void setOrigin(float originX, float originY) {
		this.originX = originX;
		this.originY = originY;
	}

	@Override
	public void draw(Canvas canvas, long now, FrameRenderer r) {
		//如果容器为空，直接跳过
		if (particles.size() == 0) {
			// Quick exit without taking the lock when nothing is queued.
			return;
		}
		//绘制动画帧
		synchronized (lock) {
			if (particles.size() == 0) {
				return;
			}
			// draw all particles
			for (int i = particles.size() - 1; i >= 0; i--) {
				FallingParticle particle = particles.get(i);
				// clear resets the shared transformation to an identity matrix before update fills
				// it for this particle.
				transformation.clear();
				boolean isAlive = particle.update(now, transformation);
				// save and restore keep one particle's matrix from stacking onto the next.
				canvas.save();
				// apply transformation
				canvas.concat(transformation.getMatrix());
				//prepare to draw and draw it
				r.draw(canvas, particle.x, particle.y, transformation.getAlpha(),
						particle.frameIndex + 1);
				// restore the canvas to use
				canvas.restore();
				//remove particle if not active
				if (isAlive == false) {
					// Removed only after its final frame has been drawn.
					particles.remove(i);
				}
			}
		}
	}

	/**
	 * Listener is ignored; callers must poll isActive.
	 */
	@Override
	public void setAnimationListener(Animation.AnimationListener listener) {
	}
}
