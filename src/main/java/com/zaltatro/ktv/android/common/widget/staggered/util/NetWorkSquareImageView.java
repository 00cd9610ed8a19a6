/*
 * Makes a network image square by measuring it with its width spec for both dimensions, then
 * setting the height to the measured width.
 */
package com.zaltatro.ktv.android.common.widget.staggered.util;

import android.content.Context;
import android.util.AttributeSet;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.volley.toolbox.NetworkImageView;

/**
 * Network image as tall as it is wide.
 */
public class NetWorkSquareImageView extends NetworkImageView {

	public NetWorkSquareImageView(Context context) {
		super(context);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public NetWorkSquareImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NetWorkSquareImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width spec is given for the height as well; the measured width then fixes both
		// sides, so a 300 px wide cell becomes 300 by 300.
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
	}
}
