/*
 * Eases in by squaring the input. For example, 0.5 becomes 0.25, so progress starts slowly and
 * speeds up toward 1.
 */
package com.zaltatro.ktv.android.record.view.effect.interpolator;

import android.view.animation.Interpolator;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class SquareInterpolator implements Interpolator {
	public SquareInterpolator() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public float getInterpolation(float factor) {
		return factor * factor;
	}
}
