package com.zaltatro.ktv.android.zone.utils;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.volley.toolbox.NetworkImageView;

/**
 * Network image shown through a matrix: a base matrix places the image by the display type, a
 * second one holds the user's zoom (1 to 4 times the base) and pan, kept so the image never leaves
 * a gap it could fill.
 */
public class KtvImageViewTouchBase extends NetworkImageView {

	public enum DisplayType {
		/** natural size, centred */
		NONE,
		/** scaled to fit the view, centred */
		FIT_TO_SCREEN
	}

	protected static final float MAX_ZOOM = 4f;

	private DisplayType displayType = DisplayType.NONE;
	private final Matrix baseMatrix = new Matrix();
	private final Matrix suppMatrix = new Matrix();
	private final Matrix displayMatrix = new Matrix();
	private final float[] values = new float[9];

	public KtvImageViewTouchBase(Context context) {
		this(context, null);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public KtvImageViewTouchBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
	}

	public void setDisplayType(DisplayType type) {
		displayType = type;
		resetMatrix();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		resetMatrix();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		resetMatrix();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (changed) {
			resetMatrix();
		}
	}

	/** Called after every change of the image shown: a new one, a zoom or a pan. */
	protected void onViewChanged() {
	}

	private void resetMatrix() {
		Drawable d = getDrawable();
		baseMatrix.reset();
		suppMatrix.reset();
		if (d != null && getWidth() > 0 && getHeight() > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
			float w = d.getIntrinsicWidth();
			float h = d.getIntrinsicHeight();
			float scale = displayType == DisplayType.FIT_TO_SCREEN ? Math.min(getWidth() / w, getHeight() / h) : 1f;
			baseMatrix.setScale(scale, scale);
			baseMatrix.postTranslate((getWidth() - w * scale) / 2, (getHeight() - h * scale) / 2);
		}
		applyMatrix();
	}

	private float getScale() {
		suppMatrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	/** Zooms by factor around (x, y), within 1 to MAX_ZOOM. */
	protected void zoomBy(float factor, float x, float y) {
		float scale = Math.max(1f, Math.min(getScale() * factor, MAX_ZOOM));
		factor = scale / getScale();
		suppMatrix.postScale(factor, factor, x, y);
		applyMatrix();
	}

	protected void panBy(float dx, float dy) {
		suppMatrix.postTranslate(dx, dy);
		applyMatrix();
	}

	private void applyMatrix() {
		displayMatrix.set(baseMatrix);
		displayMatrix.postConcat(suppMatrix);
		Drawable d = getDrawable();
		if (d != null) {
			RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			displayMatrix.mapRect(rect);
			float dx = clampShift(rect.left, rect.right, getWidth());
			float dy = clampShift(rect.top, rect.bottom, getHeight());
			suppMatrix.postTranslate(dx, dy);
			displayMatrix.postTranslate(dx, dy);
		}
		setImageMatrix(displayMatrix);
		if (d != null) {
			onViewChanged();
		}
	}

	/** The shift that centres a side smaller than the view, or closes a gap at either edge. */
	private static float clampShift(float start, float end, int size) {
		if (end - start <= size) {
			return (size - (end - start)) / 2 - start;
		}
		if (start > 0) {
			return -start;
		}
		return end < size ? size - end : 0;
	}
}
