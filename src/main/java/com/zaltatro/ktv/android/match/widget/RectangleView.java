package com.zaltatro.ktv.android.match.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.ktv.R;

/**
 * Background of a row in the voted list, rounded to join the rows of one group into a card: style
 * 0 a closed group (all corners), 1 a middle child (none), 2 an open group (top corners), 3 the
 * last child (bottom corners).
 */
public class RectangleView extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();
	private final RectF rect = new RectF();
	private final float radius;
	private int styleType;

	public RectangleView(Context context) {
		this(context, null);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public RectangleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		radius = 6 * getResources().getDisplayMetrics().density;
		paint.setColor(getResources().getColor(R.color.ktv_rectangle_view_bg));
	}

	public void setStyleType(int styleType) {
		this.styleType = styleType;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float top = styleType == 0 || styleType == 2 ? radius : 0;
		float bottom = styleType == 0 || styleType == 3 ? radius : 0;
		rect.set(0, 0, getWidth(), getHeight());
		path.reset();
		path.addRoundRect(rect, new float[]{top, top, top, top, bottom, bottom, bottom, bottom}, Path.Direction.CW);
		canvas.drawPath(path, paint);
	}
}
