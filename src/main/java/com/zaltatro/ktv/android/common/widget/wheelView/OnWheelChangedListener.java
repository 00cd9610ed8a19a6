package com.zaltatro.ktv.android.common.widget.wheelView;

/**
 * Told each time the wheel's current item changes, while it scrolls or when it is set.
 */
public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
