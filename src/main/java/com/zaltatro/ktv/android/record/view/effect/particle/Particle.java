/*
 * Shared state for animated particles: the point x, y the animation centers on, the origin given
 * by the effect, the start time and an alive flag that subclasses set in update.
 */
package com.zaltatro.ktv.android.record.view.effect.particle;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

/**
 * 粒子类
 */
public abstract class Particle {
	// 起始坐标X，Y
	public float originX;
	public float originY;
	public long startTime;
	public boolean alive;
	// 粒子移动后中心点位置x,y
	public float x, y;

	public Particle(float x, float y, float originX, float originY) {
		super();
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		this.originX = originX;
		this.originY = originY;
		this.x = x;
		this.y = y;
	}
}
