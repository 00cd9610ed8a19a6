/*
 * Runs a ParticleSystem on a Robolectric activity, advancing the main looper's clock by hand. It
 * checks how many particles live in a ParticleField at two moments, where the first particle is,
 * and that cancel clears them. The emitter sits in the middle of a 400 by 400 field, so positions
 * can be checked against a known centre.
 */
package com.zaltatro.ktv.android.animation.leonids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ParticleSystemTest {

    @Test
    public void emitsFromTheEmitterCentreIntoTheFieldUntilCancelled() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout container = new RelativeLayout(activity);
        ParticleField field = new ParticleField(activity);
        container.addView(field, new RelativeLayout.LayoutParams(400, 400));
        View emitter = new View(activity);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(20, 20);
        // A 20 px view at margin 190 has its centre at 200, 200, the point the distance check
        // measures from.
        params.leftMargin = 190;
        params.topMargin = 190;
        container.addView(emitter, params);
        activity.setContentView(container, new FrameLayout.LayoutParams(400, 400));
        // Lays out the views so the emitter has its position before anything is emitted.
        shadowOf(Looper.getMainLooper()).idle();

        Bitmap dot = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        ParticleSystem system = new ParticleSystem(activity, 30, Arrays.asList(dot), 3000);
        system.setParentViewGroup(container);
        system.setScaleRange(0.8f, 1.3f);
        system.setSpeedRange(0.01f, 0.032f);
        system.setFadeOut(2500, new LinearInterpolator());
        system.setParticleField(field);
        system.emit(emitter, 20);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        int live = field.particles.size();
        // At 20 per second, one second gives about 20 particles; the range 18 to 20 allows for
        // where the emit ticks fall.
        assertTrue("live " + live, live >= 18 && live <= 20);
        ParticleSystem.Particle first = field.particles.get(0);
        double distance = Math.hypot(first.x - 200, first.y - 200);
        // The first particle must have moved, but no further than the top speed allows: 0.032 px
        // per ms over 1000 ms is 32 px, plus 1 px of slack.
        assertTrue("distance " + distance, distance > 0 && distance <= 0.032 * 1000 + 1);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        live = field.particles.size();
        // Four seconds at 20 per second would emit 80 particles, yet the expected count of 27 to
        // 30 stays at or under the 30 passed to the constructor.
        assertTrue("live " + live, live >= 27 && live <= 30);

        system.cancel();
        assertEquals(0, field.particles.size());
        // cancel empties the field but leaves it attached to its parent.
        assertEquals(container, field.getParent());
    }
}
