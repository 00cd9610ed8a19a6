/*
 * One circle of an explosion: its colour, its position, a shrinking radius, and the bounds it
 * scatters within. create places it on a grid cell, and update moves it each frame.
 */
package com.zaltatro.ktv.android.match.widget.explosion;

import android.graphics.Point;
import android.graphics.Rect;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import java.util.Random;

public class Particle {
    float posX;
    float posY;
    int color;
    float radius;
    public static final int particleSize = DisplayUtils.dpToPx(2);
    float alpha;
    Rect bounds;
    static Random random = new Random();

    public Particle() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    public static Particle create(int color, Rect rect, Point point) {
        int yIndex = point.y;
        int xIndex = point.x;
        Particle particle = new Particle();
        particle.bounds = rect;
        particle.color = color;
        particle.alpha = 1f;
        particle.radius = particleSize;
        // Grid index times particle size gives its starting pixel inside the rect.
        particle.posX = rect.left + xIndex * particleSize;
        particle.posY = rect.top + yIndex * particleSize;
        return particle;
    }

    public void update(float progress) {
        // Horizontal drift is random in roughly ±width/2 times progress. Vertical drift is
        // downward only, up to height/2 times progress. The height must be at least 2 px, or
        // nextInt gets a zero bound and throws.
        posX += random.nextInt(bounds.width()) * progress * (random.nextFloat() - 0.5f);
        posY += random.nextInt(bounds.height() / 2) * progress;
        radius -= random.nextInt(2) * progress;
        alpha = (1f - progress) * (random.nextFloat() + 1f);
    }
}
