/*
 * Builds a three-page pager at 400x400, starts it on the middle page and swipes it both ways with
 * a checker that blocks going back but allows going forward. The swipe helper feeds slow, evenly
 * stepped drags on a private event clock, and a listener records each reported position and
 * direction. Finally it removes the checker and turns sliding off, so the last swipe can only be
 * stopped by the pager's own switch.
 */
package com.zaltatro.ktv.android.common.swipeTab;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KtvSwipeViewPageTest {

    /**
     * Event clock for swipe; it starts at the current uptime and only grows, so the events of one
     * gesture never go back behind those of an earlier one.
     */
    private long time = SystemClock.uptimeMillis();

    /**
     * Drags at y = 200 in ten 50 ms steps, then holds still at x1 for a second before lifting, so
     * the release carries no speed and the page change rests on the drag distance alone.
     */
    private void swipe(View view, float x0, float x1) {
        long down = time;
        view.dispatchTouchEvent(MotionEvent.obtain(down, time, MotionEvent.ACTION_DOWN, x0, 200, 0));
        for (int i = 1; i <= 10; i++) {
            time += 50;
            view.dispatchTouchEvent(MotionEvent.obtain(down, time, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, 200, 0));
        }
        time += 1000;
        view.dispatchTouchEvent(MotionEvent.obtain(down, time, MotionEvent.ACTION_MOVE, x1, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, time, MotionEvent.ACTION_UP, x1, 200, 0));
        // Runs whatever the release posted to the main looper before the caller checks the page.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void swipesGoOnlyWhereTheCheckerAllows() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        KtvSwipeViewPage pager = new KtvSwipeViewPage(activity);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(activity);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        activity.setContentView(pager, new ViewGroup.LayoutParams(400, 400));
        shadowOf(Looper.getMainLooper()).idle();
        final List<String> pages = new ArrayList<String>();
        pager.setSwipeListener(new KtvSwipeViewPage.SwipeListener() {
            @Override
            public void onPageOffsetChanged(int position, boolean leftToRight) {
                pages.add(position + " " + leftToRight);
            }
        });
        pager.setSlideChecker(new KtvSwipeViewPage.SlideChecker() {
            @Override
            public boolean hasPrevious() {
                return false;
            }

            @Override
            public boolean hasNext() {
                return true;
            }
        });
        // Starting on the middle page leaves a page on each side, so the checker is the only thing
        // that can block either direction.
        pager.setCurrentItem(1, false);

        // A 300 px drag to the right would go back to page 0, but hasPrevious returns false, so
        // the pager is expected to stay on page 1.
        swipe(pager, 50, 350);
        assertEquals(1, pager.getCurrentItem());
        // The opposite drag goes forward, which hasNext allows, so it lands on page 2.
        swipe(pager, 350, 50);
        assertEquals(2, pager.getCurrentItem());
        // The listener is expected to fire once per swipe, reporting positions 1 and 2 with
        // leftToRight true both times.
        assertEquals(Arrays.asList("1 true", "2 true"), pages);

        pager.setSlideChecker(null);
        pager.setSlidingEnabled(false);
        // With no checker and sliding turned off, a drag that would otherwise reach page 1 is
        // expected to leave the pager on page 2.
        swipe(pager, 50, 350);
        assertEquals(2, pager.getCurrentItem());
    }
}
