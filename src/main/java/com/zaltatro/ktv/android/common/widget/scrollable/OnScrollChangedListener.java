package com.zaltatro.ktv.android.common.widget.scrollable;

/**
 * Told each time a ScrollableLayout's own scroll changes; maxY is its current maximum.
 */
public interface OnScrollChangedListener {
	void onScrollChanged(int currentY, int oldY, int maxY);
}
