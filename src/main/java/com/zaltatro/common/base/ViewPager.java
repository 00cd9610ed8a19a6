/*
 * Subclasses the support-library ViewPager under the app's package, with code and XML
 * constructors; its listener interface extends the support one without adding methods.
 */
package com.zaltatro.common.base;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's pager.
 */
public class ViewPager extends android.support.v4.view.ViewPager {

    /**
     * Page changes: onPageScrolled, onPageSelected, onPageScrollStateChanged.
     */
    public interface OnPageChangeListener extends android.support.v4.view.ViewPager.OnPageChangeListener {
    }

    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
