/*
 * Builds a three-tab strip 300 px wide inside a bare activity, taps the third tab and then drives
 * the strip as a pager would. It checks the selection listener, the tab's selected state, and
 * where the indicator sits and how wide it is.
 */
package com.zaltatro.ktv.android.common.swipeTab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KtvSwipeTabViewTest {

    @Test
    public void tabTapSelectsItAndTheIndicatorFollowsThePager() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        KtvSwipeTabView tabs = new KtvSwipeTabView(activity);
        tabs.setTabArray(Arrays.asList("热门", "时尚", "仓库"));
        final List<Integer> selected = new ArrayList<Integer>();
        tabs.setOnTabSelectedListener(new KtvSwipeTabView.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int index) {
                selected.add(index);
            }
        });
        activity.setContentView(tabs, new ViewGroup.LayoutParams(300, 60));
        // Runs what setContentView posted to the main looper, so the tabs are laid out and have
        // widths before anything is tapped.
        shadowOf(Looper.getMainLooper()).idle();

        tabs.tabContainer.getChildAt(2).performClick();
        assertEquals(Arrays.asList(2), selected);
        assertTrue(tabs.tabContainer.getChildAt(2).isSelected());
        // The three tabs split 300 px, so each is 100 px wide and tab 2 starts at 2 × 100 = 200.
        assertEquals(200f, tabs.indicatorView.getTranslationX(), 0.01f);

        tabs.a(0, 0.5f, 50);
        // The expected 50 is half of one 100 px tab, and the indicator's width stays that of one
        // tab.
        assertEquals(50f, tabs.indicatorView.getTranslationX(), 0.01f);
        assertEquals(100, tabs.indicatorView.getWidth());
    }
}
