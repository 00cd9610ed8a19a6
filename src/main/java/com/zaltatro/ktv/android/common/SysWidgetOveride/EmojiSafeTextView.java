package com.zaltatro.ktv.android.common.SysWidgetOveride;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

/**
 * TextView that survives the index errors some text layouts throw on emoji spans: a failed measure
 * falls back to the plain text, a failed draw skips the frame.
 */
public class EmojiSafeTextView extends TextView {

	public EmojiSafeTextView(Context context) {
		super(context);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public EmojiSafeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EmojiSafeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		try {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} catch (IndexOutOfBoundsException e) {
			setText(getText().toString());
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		try {
			super.onDraw(canvas);
		} catch (IndexOutOfBoundsException e) {
			// nothing drawn this frame
		}
	}
}
