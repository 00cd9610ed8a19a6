/*
 * Rotates a view in 3D around its Y axis (direction 0) or X axis (any other value) using a Camera,
 * pivoting at a given center. The angle moves linearly from start to end; when overHalfTurn180 is
 * set, 180 is subtracted past the halfway point. The camera's z distance grows from zero to the
 * depth when reverse is set, otherwise it shrinks from the depth to zero. initialize must run
 * before applyTransformation because it creates the Camera. An optional listener receives each
 * interpolated time.
 */
package com.zaltatro.ktv.android.common.widget.anim;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class Rotate3dAnimation extends Animation {
	/**
	 * 动画进度监听
	 */
	public interface InterpolatedTimeListener {
		/**
		 * 动画的进行度值
		 */
		public void interpolatedTime(float f);
	}
       /**
        * Null means no progress callbacks; it is read on every frame, so it can be set or replaced
        * at any time.
        */
       private InterpolatedTimeListener l;
       public void setListener(InterpolatedTimeListener l){
    	   this.l=l;
       }
	// 起始角度
	private final float mFromDegrees;
	// 结束角度
	private final float mToDegrees;
	// 旋转中心
	private final float mCenterX;
	private final float mCenterY;
	// 视点距离场景距离
	private final float mDepthZ;
	// 是否需要扭曲
	private final boolean mReverse;
	// 相机
	private Camera mCamera;
	// 过半后是否减去180度
	private boolean mOverHalfTurn180;

	// 滚动的方向, 0 表示水平，1表示垂直
	private int mDirection;

	/**
	 * 
	 * 创建3D转换动画
	 * 
	 * @param fromDegrees
	 *            开始的角度
	 * @param toDegrees
	 *            目标角度
	 * @param centerX
	 *            旋转的中心的x坐标
	 * @param centerY
	 *            旋转的中心的y坐标
	 */
	public Rotate3dAnimation(float fromDegrees, float toDegrees,
			float centerX, float centerY, float depthZ, boolean reverse,
			boolean overHalfTurn180) {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		mFromDegrees = fromDegrees;
		mToDegrees = toDegrees;
		mCenterX = centerX;
		mCenterY = centerY;
		mDepthZ = depthZ;
		mReverse = reverse;
		mOverHalfTurn180 = overHalfTurn180;
		// This constructor always rotates around the Y axis.
		mDirection = 0;
	}

	/**
	 * 创建3D转换动画
	 * 
	 * @param fromDegrees
	 *            开始的角度
	 * @param toDegrees
	 *            目标角度
	 * @param centerX
	 *            旋转的中心的x坐标
	 * @param centerY
	 *            旋转的中心的y坐标
	 * @param direction
	 *            0 表示水平，1表示垂直
	 */
	public Rotate3dAnimation(float fromDegrees, float toDegrees,
			float centerX, float centerY, float depthZ, boolean reverse,
			boolean overHalfTurn180, int direction) {
		mFromDegrees = fromDegrees;
		mToDegrees = toDegrees;
		mCenterX = centerX;
		mCenterY = centerY;
		mDepthZ = depthZ;
		mReverse = reverse;
		mOverHalfTurn180 = overHalfTurn180;
		// 0 rotates around Y; every other value rotates around X.
		mDirection = direction;
	}

	@Override
	public void initialize(int width, int height, int parentWidth,
			int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		// A new Camera is made on every initialize; applyTransformation relies on it already
		// existing.
		mCamera = new Camera();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// 动画的进行度值
		if (l != null) {
			// The listener gets the value before any of this frame's transform is computed.
			l.interpolatedTime(interpolatedTime);
		}
		
		float fromDegrees = mFromDegrees;
		// Example: from 0 to 180 with overHalfTurn180 at t 0.6 gives 108, then −72; at t 1 it
		// gives 0, so the second half ends flat instead of mirrored.
		float degrees = fromDegrees
				+ ((this.mToDegrees - fromDegrees) * interpolatedTime);

		boolean bOverHalfTurn = (interpolatedTime > 0.5f);

		if (mOverHalfTurn180 && bOverHalfTurn) {
			degrees -= 180;
		}

		final float centerX = mCenterX;
		final float centerY = mCenterY;
		final Camera camera = mCamera;

		final Matrix matrix = t.getMatrix();

		camera.save();
		if (mReverse) {
			// With depth 310, t 0.25 gives z 77.5 here versus 232.5 in the other branch, which
			// starts far and ends at zero.
			camera.translate(0.0f, 0.0f, mDepthZ * interpolatedTime);
		} else {
			camera.translate(0.0f, 0.0f, mDepthZ * (1.0f - interpolatedTime));
		}
		if (mDirection == 0) {
			camera.rotateY(degrees);
		} else {
			camera.rotateX(degrees);
		}
		camera.getMatrix(matrix);
		// Restoring right after getMatrix keeps this frame's translate and rotate from adding up
		// on the next frame.
		camera.restore();

		// The camera rotates about the origin, so the matrix shifts the center to the origin first
		// and back afterwards, making the turn pivot on (centerX, centerY).
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
	}
}
