package com.zaltatro.common.utils;

import android.graphics.Color;
import android.widget.ListView;

/**
 * The app's list look and moves.
 */
public class ListViewUtils {

    /**
     * No dividers, no selector highlight and no fading edge: the rows draw their own look.
     */
    public static void configure(ListView listView) {
        listView.setDivider(null);
        listView.setDividerHeight(0);
        listView.setSelector(android.R.color.transparent);
        listView.setCacheColorHint(Color.TRANSPARENT);
        listView.setVerticalFadingEdgeEnabled(false);
    }

    /**
     * Scrolls smoothly from near the top, jumps from further down.
     */
    public static void scrollToTop(ListView listView) {
        if (listView.getFirstVisiblePosition() > 10) {
            listView.setSelection(0);
        } else {
            listView.smoothScrollToPosition(0);
        }
    }
}
