package com.zaltatro.ktv.android.animation.leonids;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * Emits particles from the centre of a view: each takes one of the bitmaps at random, flies off in
 * a random direction at a speed within the speed range (dp per ms), is scaled within the scale
 * range, fades out over its last fade-out milliseconds and dies after timeToLive ms. At most
 * maxParticles live at a time. They are drawn on the ParticleField given, or on one added to the
 * parent view group (by default the activity's content view) for as long as the system runs.
 */
public class ParticleSystem {

	private static final long FRAME_MS = 33;

	private ViewGroup parentView;
	private final int maxParticles;
	private final List<Bitmap> bitmaps;
	private final long timeToLive;
	private final float density;
	private float minScale = 1f, maxScale = 1f;
	private float minSpeed, maxSpeed;
	private long fadeOutMs;
	private Interpolator fadeOutInterpolator = new LinearInterpolator();
	private ParticleField field;
	private boolean ownField;
	private final List<Particle> particles = new ArrayList<Particle>();
	private final Random random = new Random();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private float emitterX, emitterY;
	private int particlesPerSecond;
	private long startTime;
	private int emitted;
	private boolean running;

	private final Runnable frame = new Runnable() {
		@Override
		public void run() {
			update(SystemClock.uptimeMillis());
			if (running) {
				handler.postDelayed(this, FRAME_MS);
			}
		}
	};

	public ParticleSystem(Activity activity, int maxParticles, List<Bitmap> bitmaps, long timeToLive) {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		this.parentView = (ViewGroup) activity.findViewById(android.R.id.content);
		this.maxParticles = maxParticles;
		this.bitmaps = bitmaps;
		this.timeToLive = timeToLive;
		this.density = activity.getResources().getDisplayMetrics().density;
	}

	public ParticleSystem setParentViewGroup(ViewGroup parent) {
		this.parentView = parent;
		return this;
	}

	public ParticleSystem setScaleRange(float min, float max) {
		minScale = min;
		maxScale = max;
		return this;
	}

	/** In dp per millisecond. */
	public ParticleSystem setSpeedRange(float min, float max) {
		minSpeed = min * density;
		maxSpeed = max * density;
		return this;
	}

	public ParticleSystem setFadeOut(long millisecondsBeforeEnd, Interpolator interpolator) {
		fadeOutMs = millisecondsBeforeEnd;
		fadeOutInterpolator = interpolator;
		return this;
	}

	public ParticleSystem setParticleField(ParticleField field) {
		this.field = field;
		return this;
	}

	/** Starts emitting particlesPerSecond from the centre of emitter until cancel. */
	public void emit(View emitter, int particlesPerSecond) {
		if (field == null) {
			field = new ParticleField(parentView.getContext());
		}
		// Positions are relative to the field; one added here fills the parent.
		View reference = field;
		if (field.getParent() == null) {
			parentView.addView(field, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			ownField = true;
			reference = parentView;
		}
		int[] fieldLocation = new int[2];
		int[] emitterLocation = new int[2];
		reference.getLocationInWindow(fieldLocation);
		emitter.getLocationInWindow(emitterLocation);
		emitterX = emitterLocation[0] - fieldLocation[0] + emitter.getWidth() / 2f;
		emitterY = emitterLocation[1] - fieldLocation[1] + emitter.getHeight() / 2f;
		field.particles = particles;
		this.particlesPerSecond = particlesPerSecond;
		startTime = SystemClock.uptimeMillis();
		emitted = 0;
		running = true;
		handler.removeCallbacks(frame);
		handler.post(frame);
	}

	/** Stops emitting and clears the particles; a field this system added is removed. */
	public void cancel() {
		running = false;
		handler.removeCallbacks(frame);
		particles.clear();
		if (field != null) {
			field.invalidate();
			if (ownField && field.getParent() instanceof ViewGroup) {
				((ViewGroup) field.getParent()).removeView(field);
			}
		}
	}

	private void update(long now) {
		long due = (now - startTime) * particlesPerSecond / 1000;
		while (emitted < due && !bitmaps.isEmpty()) {
			emitted++;
			if (particles.size() < maxParticles) {
				particles.add(newParticle(now));
			}
		}
		for (Iterator<Particle> it = particles.iterator(); it.hasNext(); ) {
			Particle p = it.next();
			long age = now - p.startTime;
			if (age > timeToLive) {
				it.remove();
				continue;
			}
			p.x = emitterX + p.speedX * age;
			p.y = emitterY + p.speedY * age;
			long fadeStart = timeToLive - fadeOutMs;
			p.alpha = age <= fadeStart ? 255
					: (int) (255 * (1 - fadeOutInterpolator.getInterpolation((age - fadeStart) / (float) fadeOutMs)));
		}
		field.invalidate();
	}

	private Particle newParticle(long now) {
		Particle p = new Particle();
		p.bitmap = bitmaps.get(random.nextInt(bitmaps.size()));
		p.scale = minScale + random.nextFloat() * (maxScale - minScale);
		float speed = minSpeed + random.nextFloat() * (maxSpeed - minSpeed);
		double angle = random.nextDouble() * 2 * Math.PI;
		p.speedX = (float) (speed * Math.cos(angle));
		p.speedY = (float) (speed * Math.sin(angle));
		p.x = emitterX;
		p.y = emitterY;
		p.alpha = 255;
		p.startTime = now;
		return p;
	}

	static class Particle {
		Bitmap bitmap;
		float x, y, speedX, speedY, scale;
		int alpha;
		long startTime;
	}
}
