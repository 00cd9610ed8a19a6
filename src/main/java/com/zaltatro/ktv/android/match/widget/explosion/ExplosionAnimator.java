/*
 * A 0-to-1 value animator over 1100 ms that breaks a bitmap of a view into a grid of coloured
 * circles and scatters them. The host view calls draw from its onDraw on each frame. Each call
 * moves the particles for the current progress, paints them, and invalidates the host, so frames
 * keep coming while the animator runs.
 */
package com.zaltatro.ktv.android.match.widget.explosion;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import java.util.Random;

public class ExplosionAnimator extends ValueAnimator {
    private Particle[][] particles;
    private Paint paint;
    private View view;

    public ExplosionAnimator(View view, Bitmap bitmap, Rect rect) {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        paint = new Paint();
        this.view = view;
        setFloatValues(0f, 1f);
        setDuration(1100);
        path = new Path();
        random = new Random();
        matrix = new Matrix();
        particles = createParticles(bitmap, rect);
    }

    private Matrix matrix;
    private Random random;
    private Path path;

    private Particle[][] createParticles(Bitmap bitmap, Rect rect) {
        int w = rect.width();
        int h = rect.height();

        // One particle per particleSize square of the target rect. For example, a 100×60 px rect
        // with 4 px particles gives a 25×15 grid.
        int particleCountX = w / Particle.particleSize;
        int particleCountY = h / Particle.particleSize;
        // Bitmap pixels per grid cell. Each particle takes its colour from the top-left pixel of
        // its cell.
        int bitmapPixelsX = bitmap.getWidth() / particleCountX;
        int bitmapPixelsY = bitmap.getHeight() / particleCountY;
        Particle[][] particles = new Particle[particleCountY][particleCountX];
        for (int i = 0; i < particleCountY; i++) {
            for (int j = 0; j < particleCountX; j++) {
                int color = bitmap.getPixel(j * bitmapPixelsX, i * bitmapPixelsY);
                Point point = new Point(j, i);
                particles[i][j] = Particle.create(color, rect, point);
            }
        }
        return particles;
    }

    public void draw(Canvas canvas) {
        // Before start and after the end nothing is drawn, and the host stops being invalidated.
        if (isStarted()) {
            float progress = (float) getAnimatedValue();
            for (Particle[] particle : particles) {
                for (Particle particle1 : particle) {
                    // Updates add to the current position, so motion builds from frame to frame
                    // rather than being computed from the origin.
                    particle1.update(progress);
                    paint.setColor(particle1.color);
                    drawParticle(canvas, particle1);
                }
            }
            view.invalidate();
        }
    }

    private void drawParticle(Canvas canvas, Particle particle) {
        canvas.drawCircle(particle.posX, particle.posY, particle.radius, paint);
    }

    @Override
    public void start() {
        super.start();
        // Forces the first frame, since draw only runs when the host redraws.
        view.invalidate();
    }
}
