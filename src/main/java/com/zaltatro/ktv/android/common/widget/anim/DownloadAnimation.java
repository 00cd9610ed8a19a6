/*
 * Moves a view along a curve: x changes linearly with the interpolated time and y with its square.
 * applyTransformation replaces TranslateAnimation's own matrix with this translation. The view
 * therefore starts moving slowly in y and speeds up later.
 */
package com.zaltatro.ktv.android.common.widget.anim;

import android.graphics.Matrix;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class DownloadAnimation extends TranslateAnimation {
    private float mFromXValue = 0.0f;
    private float mToXValue = 0.0f;

    private float mFromYValue = 0.0f;
    private float mToYValue = 0.0f;

    public DownloadAnimation(float fromXDelta, float toXDelta, float fromYDelta, float toYDelta) {
        super(fromXDelta, toXDelta, fromYDelta, toYDelta);
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        mFromXValue = fromXDelta;
        mToXValue = toXDelta;

        mFromYValue = fromYDelta;
        mToYValue = toYDelta;
    }

    /**
     * setTranslate replaces the whole matrix, so no other transform set on t earlier survives this
     * step.
     */
    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        Matrix mMatrix = t.getMatrix();
        mMatrix.setTranslate(getTranslateX(interpolatedTime), getTranslateY(interpolatedTime));
    }

    /**
     * Both branches give from + (to - from) * t, e.g. from 120 to 330 at t 0.5 gives 225.
     */
    private float getTranslateX(float interpolatedTime) {
        if (mToXValue > mFromXValue) {
            return mFromXValue + (mToXValue - mFromXValue) * interpolatedTime;
        } else {
            return mFromXValue - (mFromXValue - mToXValue) * interpolatedTime;
        }
    }

    // 纵向按时间平方变化，形成抛物线轨迹
    private float getTranslateY(float interpolatedTime) {
        // Example: from 470 to 60 at t 0.5 gives 470 - 410 * 0.25 = 367.5, only a quarter of the
        // way while x is halfway.
        return mFromYValue - (mFromYValue - mToYValue) * interpolatedTime * interpolatedTime;
    }
}
