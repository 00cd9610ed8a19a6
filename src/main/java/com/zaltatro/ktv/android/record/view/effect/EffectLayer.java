package com.zaltatro.ktv.android.record.view.effect;

import android.graphics.Canvas;
import android.view.animation.Animation;

import com.zaltatro.ktv.android.record.view.FrameRenderer;

/**
 * Effect drawn every frame by the caller; emit starts it at a point, and isActive reports whether
 * drawing is still needed.
 */
public interface EffectLayer {
	/**
	 * 在x, y处发射
	 */
	public void emit(float x, float y);

	/**
	 * 绘制动画
	 * @param canvas 画布
	 * @param now 现在的时间
	 * @param r 绘制对象帧
	 */
	public void draw(Canvas canvas, long now, FrameRenderer r);
	
	/**
	 * 动画是否处于活动状态
	 * @return true为正在绘制中
	 */
	public boolean isActive();
	
	/**
	 * 设置动画结束监听器
	 */
	public void setAnimationListener(Animation.AnimationListener listener);
	
	public void setOrigin(float originX, float originY);
}
