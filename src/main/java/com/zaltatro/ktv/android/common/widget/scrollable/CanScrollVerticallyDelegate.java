package com.zaltatro.ktv.android.common.widget.scrollable;

/**
 * Tells a ScrollableLayout whether its scrolling content can still scroll: direction below 0 asks
 * about scrolling up (towards the top), above 0 about scrolling down.
 */
public interface CanScrollVerticallyDelegate {
	boolean canScrollVertically(int direction);
}
