/*
 * Checks that ImageViewTouch, laid out at 400x400 in a Robolectric activity, fits a bitmap to the
 * view and notifies its change listener. It then checks that a synthetic two-finger spread, built
 * by the pointers helper, raises the image matrix's scale.
 */
package com.zaltatro.ktv.android.zone.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageViewTouchTest {

    /**
     * Each x,y pair in xy becomes one finger pointer whose id is its index. An odd trailing value
     * is dropped by the integer division.
     */
    private static MotionEvent pointers(long down, long time, int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        return MotionEvent.obtain(down, time, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void photoFitsTheScreenAndZoomsOnAPinch() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageViewTouch photo = new ImageViewTouch(activity);
        // A one-element array lets the anonymous listener count calls while the local stays
        // effectively final.
        final int[] changes = {0};
        photo.setViewChangeListener(new ImageViewTouch.OnViewChangeListener() {
            @Override
            public void onViewChange() {
                changes[0]++;
            }
        });
        photo.setDisplayType(KtvImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        activity.setContentView(photo, new ViewGroup.LayoutParams(400, 400));
        // Runs the main looper's queued work so the view has its 400x400 layout before the bitmap
        // is set. The expected values below rest on that size.
        shadowOf(Looper.getMainLooper()).idle();
        photo.setImageBitmap(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
        assertTrue(changes[0] > 0);

        float[] v = new float[9];
        photo.getImageMatrix().getValues(v);
        // A 200x100 bitmap in 400x400 gives scale min(400/200, 400/100) = 2, making it 400x200,
        // centred with (400 - 200) / 2 = 100 above.
        assertEquals(2f, v[Matrix.MSCALE_X], 0.001f);
        assertEquals(100f, v[Matrix.MTRANS_Y], 0.001f);

        long t = SystemClock.uptimeMillis();
        photo.dispatchTouchEvent(pointers(t, t, MotionEvent.ACTION_DOWN, 100, 200));
        // The second finger goes down as pointer index 1, packed into the action's index bits.
        photo.dispatchTouchEvent(pointers(t, t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 200, 300, 200));
        for (int i = 1; i <= 10; i++) {
            // Each step moves both fingers 9 px further apart, so after 10 steps the gap grows
            // from 200 to 380 (1.9x). The check asks only for more than 1.25x the fitted scale of
            // 2.
            photo.dispatchTouchEvent(pointers(t, t + 20 * i, MotionEvent.ACTION_MOVE, 100 - 9 * i, 200, 300 + 9 * i, 200));
        }
        photo.getImageMatrix().getValues(v);
        assertTrue("scale " + v[Matrix.MSCALE_X], v[Matrix.MSCALE_X] > 2.5f);
    }
}
