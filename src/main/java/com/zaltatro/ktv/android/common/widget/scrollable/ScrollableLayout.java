/*
 * Lets a header scroll away before the content below it scrolls. Children are measured maxScrollY
 * taller than the view, and scrollTo keeps the layout's own scroll within 0..maxScrollY.
 * onInterceptTouchEvent decides, through startDrag and canScrollSelf, whether a vertical drag
 * belongs to the layout. onTouchEvent then moves the layout and ends the drag with a Scroller
 * fling, which computeScroll plays frame by frame.
 */
package com.zaltatro.ktv.android.common.widget.scrollable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

/**
 * Vertical layout whose children are laid out maxScrollY taller than itself. A vertical drag first
 * scrolls the layout itself (the header leaves the top) up to maxScrollY; back down it scrolls only
 * once the content, asked through the CanScrollVerticallyDelegate, is at its top. A last child with
 * height match_parent fills the screen once the layout is scrolled to the end.
 */
public class ScrollableLayout extends LinearLayout {

	private int maxScrollY;
	private CanScrollVerticallyDelegate canScrollDelegate;
	private OnScrollChangedListener scrollChangedListener;
	private final Scroller scroller;
	private final int touchSlop;
	private final int maxFlingVelocity;
	private VelocityTracker velocityTracker;
	private float downX, downY, lastY;
	private boolean dragging;

	public ScrollableLayout(Context context) {
		this(context, null);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public ScrollableLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		scroller = new Scroller(context);
		ViewConfiguration config = ViewConfiguration.get(context);
		touchSlop = config.getScaledTouchSlop();
		maxFlingVelocity = config.getScaledMaximumFlingVelocity();
	}

	public void setCanScrollVerticallyDelegate(CanScrollVerticallyDelegate delegate) {
		this.canScrollDelegate = delegate;
	}

	public void setOnScrollChangedListener(OnScrollChangedListener listener) {
		this.scrollChangedListener = listener;
	}

	public void setMaxScrollY(int maxScrollY) {
		if (this.maxScrollY != maxScrollY) {
			// Negative values become 0. The children's height depends on this value, hence the
			// relayout, and scrollTo pulls the current scroll into the new range: scrolled 300
			// with a new maximum of 200 leaves it at 200.
			this.maxScrollY = Math.max(0, maxScrollY);
			requestLayout();
			scrollTo(getScrollX(), getScrollY());
		}
	}

	public int getMaxScrollY() {
		return maxScrollY;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// With height 1000 and maxScrollY 300, the children are laid out in 1300 while the view
		// stays 1000, so the bottom 300 appear once the layout is scrolled to the end.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height + maxScrollY, MeasureSpec.EXACTLY));
		setMeasuredDimension(getMeasuredWidth(), height);
	}

	@Override
	public void scrollTo(int x, int y) {
		// Drag steps (scrollBy) and fling frames pass through here too, so the scroll never leaves
		// 0..maxScrollY.
		super.scrollTo(x, Math.max(0, Math.min(y, maxScrollY)));
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollChangedListener != null) {
			scrollChangedListener.onScrollChanged(t, oldt, maxScrollY);
		}
	}

	/** direction above 0: the finger moves up and the header leaves; below 0: it comes back. */
	private boolean canScrollSelf(float direction) {
		if (direction > 0) {
			return getScrollY() < maxScrollY;
		}
		// Direction 0 also falls here; scrolling back needs the content already at its top, or no
		// delegate at all.
		return getScrollY() > 0 && (canScrollDelegate == null || !canScrollDelegate.canScrollVertically(-1));
	}

	private boolean startDrag(MotionEvent ev) {
		float dy = downY - ev.getY();
		if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(ev.getX() - downX) && canScrollSelf(dy)) {
			dragging = true;
			// lastY restarts here so that the slop distance itself is not scrolled.
			lastY = ev.getY();
		}
		return dragging;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				downY = lastY = ev.getY();
				dragging = false;
				// A touch stops a running fling; returning false lets the children receive the
				// down.
				scroller.forceFinished(true);
				return false;
			case MotionEvent.ACTION_MOVE:
				// Once dragging, intercepting sends the children a cancel and routes the rest of
				// the gesture to onTouchEvent.
				return dragging || startDrag(ev);
			default:
				return dragging;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				downY = lastY = ev.getY();
				return true;
			case MotionEvent.ACTION_MOVE:
				if (dragging || startDrag(ev)) {
					float dy = lastY - ev.getY();
					lastY = ev.getY();
					// Checked again on each step, so the drag halts at either bound, or once the
					// content can scroll up again.
					if (canScrollSelf(dy)) {
						scrollBy(0, Math.round(dy));
					}
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (dragging) {
					velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
					// The velocity is in pixels per second, capped at the fling maximum, and
					// negated so that an upward finger scrolls forward.
					int velocity = (int) -velocityTracker.getYVelocity();
					if (canScrollSelf(velocity)) {
						scroller.fling(0, getScrollY(), 0, velocity, 0, 0, 0, maxScrollY);
						postInvalidateOnAnimation();
					}
				}
				dragging = false;
				velocityTracker.recycle();
				velocityTracker = null;
				return true;
			default:
				return true;
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(0, scroller.getCurrY());
			postInvalidateOnAnimation();
		}
	}
}
