package com.zaltatro.ktv.android.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

/**
 * The players' progress bar: a SeekBar whose progress is the play time in milliseconds.
 */
public class KGSeekBar extends SeekBar {

	public KGSeekBar(Context context) {
		super(context);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public KGSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public KGSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
