/*
 * Draws the particles of a ParticleSystem, which hands its own list to this view in emit and
 * changes it on the main thread each frame before invalidating. Each bitmap is scaled and centred
 * on its particle's point, with the particle's alpha.
 */
package com.zaltatro.ktv.android.animation.leonids;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * The view a ParticleSystem draws its live particles on, each at its place, scale and alpha.
 */
public class ParticleField extends View {

	/**
	 * Replaced by the system's list, so both read the same particles.
	 */
	List<ParticleSystem.Particle> particles = new ArrayList<ParticleSystem.Particle>();
	private final Matrix matrix = new Matrix();
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

	public ParticleField(Context context) {
		this(context, null);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public ParticleField(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (ParticleSystem.Particle p : particles) {
			matrix.setScale(p.scale, p.scale);
			// Scaling first, then shifting by half the scaled size, centres the bitmap on (x, y).
			// For example, a 40 px bitmap at scale 0.5 and x 100 starts at 90.
			matrix.postTranslate(p.x - p.bitmap.getWidth() * p.scale / 2, p.y - p.bitmap.getHeight() * p.scale / 2);
			paint.setAlpha(p.alpha);
			canvas.drawBitmap(p.bitmap, matrix, paint);
		}
	}
}
