/*
 * Sends every touch event to a pinch detector and a gesture detector, and turns their callbacks
 * into the base class's zoomBy, panBy and performLongClick. The base calls onViewChanged after
 * each matrix update, and this subclass forwards that to the optional listener.
 */
package com.zaltatro.ktv.android.zone.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

/**
 * The full-screen photo: pinch to zoom, drag to pan the zoomed photo, long press for the long-click
 * listener. The view-change listener hears of each new image, zoom and pan.
 */
public class ImageViewTouch extends KtvImageViewTouchBase {

	public interface OnViewChangeListener {
		void onViewChange();
	}

	private OnViewChangeListener viewChangeListener;
	private final ScaleGestureDetector scaleDetector;
	private final GestureDetector gestureDetector;

	public ImageViewTouch(Context context) {
		this(context, null);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public ImageViewTouch(Context context, AttributeSet attrs) {
		super(context, attrs);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// The scale factor is relative to the previous event, and the base clamps the
				// running zoom, so a pinch cannot push past its limits.
				zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// Panning is skipped while a pinch is in progress, so two moving fingers only zoom
				// and do not also drag the photo.
				if (!scaleDetector.isInProgress()) {
					// The detector reports distance as the previous position minus the current
					// one; a finger moving from x=100 to x=130 gives distanceX=-30, and the
					// negation turns it into a 30 px shift to the right.
					panBy(-distanceX, -distanceY);
				}
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				performLongClick();
			}
		});
	}

	public void setViewChangeListener(OnViewChangeListener listener) {
		this.viewChangeListener = listener;
	}

	@Override
	protected void onViewChanged() {
		if (viewChangeListener != null) {
			viewChangeListener.onViewChange();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Both detectors see every event, and true is returned so the view keeps receiving the
		// rest of each gesture.
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		return true;
	}
}
