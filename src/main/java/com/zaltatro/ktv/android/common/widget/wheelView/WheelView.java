/*
 * Draws the adapter's item views straight onto its own canvas instead of adding them as children,
 * caching one view per index in itemViews. The float position drives drawing; moveTo clamps it and
 * sets currentItem to the nearest row, which fires the change listeners. Touches run a small state
 * machine. DRAGGING follows the finger; release starts a Scroller fling (FLINGING), then a short
 * scroll onto the current item (JUSTIFYING), then IDLE with the finished callbacks. The step
 * runnable advances fling and justify one animation frame at a time.
 */
package com.zaltatro.ktv.android.common.widget.wheelView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.ktv.framework.common.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of the adapter's items with visibleItems rows; the current item sits in the
 * middle between two lines. Dragging turns it (the current item follows the row nearest the
 * middle), a fling runs on, and it always comes to rest on an item.
 */
public class WheelView extends View {

	private static final int IDLE = 0, DRAGGING = 1, FLINGING = 2, JUSTIFYING = 3;

	private AbstractWheelTextAdapter adapter;
	private int visibleItems = 5;
	private int currentItem;
	/** Scroll position in items: the index shown in the middle, with a fraction while turning. */
	private float position;
	private int itemHeight;
	private int state = IDLE;
	private final Scroller scroller;
	private final int touchSlop;
	private final int maxFlingVelocity;
	private VelocityTracker velocityTracker;
	private float downY, lastY;
	private final SparseArray<View> itemViews = new SparseArray<View>();
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private final Paint linePaint = new Paint();

	private final Runnable step = new Runnable() {
		@Override
		public void run() {
			animationStep();
		}
	};

	public WheelView(Context context) {
		this(context, null);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		ViewConfiguration config = ViewConfiguration.get(context);
		touchSlop = config.getScaledTouchSlop();
		maxFlingVelocity = config.getScaledMaximumFlingVelocity();
		linePaint.setColor(0x33000000);
		linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
	}

	public void setViewAdapter(AbstractWheelTextAdapter adapter) {
		this.adapter = adapter;
		// The cached views and the row height belong to the old adapter, so both are dropped and
		// measured again.
		itemViews.clear();
		itemHeight = 0;
		requestLayout();
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		if (count() == 0) {
			return;
		}
		stopScrolling();
		// Clamped into the items: with 10 items, 15 becomes 9 and -2 becomes 0.
		index = Math.max(0, Math.min(index, count() - 1));
		position = index;
		setCurrent(index);
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	/** Redraws the items, making their views again when clearCaches is true. */
	public void invalidateWheel(boolean clearCaches) {
		if (clearCaches) {
			itemViews.clear();
		}
		invalidate();
	}

	private int count() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private View itemView(int index) {
		// The cached view goes to the adapter for reuse; outside the items the adapter returns
		// null, and the cache is left untouched.
		View view = adapter.getItem(index, itemViews.get(index), null);
		if (view != null) {
			itemViews.put(index, view);
			if (view.getLayoutParams() == null) {
				view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			// Items are never attached to the view tree, so they are measured and laid out by
			// hand: at the wheel's width once it has one, otherwise at their own width.
			int width = getWidth() > 0 ? MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			view.measure(width, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		}
		return view;
	}

	private int itemHeight() {
		if (itemHeight == 0 && count() > 0) {
			itemHeight = itemView(currentItem).getMeasuredHeight();
		}
		// Measured once, from the current item's view. With no items, or a measured height of 0,
		// 40 dp is used, and measuring is tried again on the next call.
		return itemHeight > 0 ? itemHeight : DisplayUtil.dip2px(getContext(), 40);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = count() > 0 ? itemView(currentItem).getMeasuredWidth() : 0;
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(itemHeight() * visibleItems, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int h = itemHeight();
		float center = getHeight() / 2f;
		canvas.drawLine(0, center - h / 2f, getWidth(), center - h / 2f, linePaint);
		canvas.drawLine(0, center + h / 2f, getWidth(), center + h / 2f, linePaint);
		int middle = Math.round(position);
		// One extra row on each side covers rows that are only partly shown while turning. With 5
		// rows and position 3.4, the middle is 3 and indexes 0 to 6 are tried; out-of-range ones
		// come back null.
		for (int i = middle - visibleItems / 2 - 1; i <= middle + visibleItems / 2 + 1; i++) {
			View view = itemView(i);
			if (view == null) {
				continue;
			}
			// Row i's top is the middle slot's top, shifted by i's distance from position: at
			// position 3.4, item 3 sits 0.4 rows above the slot.
			float top = center - h / 2f + (i - position) * h;
			canvas.save();
			canvas.translate((getWidth() - view.getWidth()) / 2f, top + (h - view.getHeight()) / 2f);
			view.draw(canvas);
			canvas.restore();
		}
	}

	private void setCurrent(int index) {
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, index);
			}
		}
	}

	/** Moves to pixel offset y from the first item, kept within the items. */
	private void moveTo(float y) {
		// y is measured in pixels from the first item: with 40 px rows, y 130 gives position 3.25
		// and current item 3.
		position = Math.max(0, Math.min(y / itemHeight(), count() - 1));
		setCurrent(Math.round(position));
		invalidate();
	}

	private void stopScrolling() {
		removeCallbacks(step);
		scroller.forceFinished(true);
		state = IDLE;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (count() == 0) {
			// With no items the down is not consumed, so the wheel receives none of the gesture.
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		float y = ev.getY();
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				boolean wasScrolling = state != IDLE;
				stopScrolling();
				downY = lastY = y;
				if (getParent() != null) {
					// Keeps ancestors from intercepting the vertical drag.
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				if (wasScrolling) {
					// A touch that catches a turning wheel starts dragging at once, without the
					// slop check, so its release still flings or justifies the wheel back onto an
					// item.
					startDragging();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (state != DRAGGING && Math.abs(y - downY) > touchSlop) {
					lastY = y;
					startDragging();
				}
				if (state == DRAGGING) {
					// A finger moving up by 10 px raises the pixel offset by 10, turning the wheel
					// towards later items.
					moveTo(position * itemHeight() + lastY - y);
					lastY = y;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (state == DRAGGING) {
					velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
					int h = itemHeight();
					scroller.fling(0, Math.round(position * h), 0, (int) -velocityTracker.getYVelocity(),
							0, 0, 0, (count() - 1) * h);
					state = FLINGING;
					postOnAnimation(step);
				}
				velocityTracker.recycle();
				velocityTracker = null;
				break;
		}
		return true;
	}

	private void startDragging() {
		state = DRAGGING;
		for (OnWheelScrollListener listener : scrollingListeners) {
			listener.onScrollingStarted(this);
		}
	}

	private void animationStep() {
		int h = itemHeight();
		if (scroller.computeScrollOffset()) {
			moveTo(scroller.getCurrY());
			postOnAnimation(step);
			return;
		}
		int from = Math.round(position * h);
		if (state == FLINGING && from != currentItem * h) {
			state = JUSTIFYING;
			// When the fling stops between rows, a 200 ms scroll aligns it: with 40 px rows,
			// position 3.3 goes from 132 to 120.
			scroller.startScroll(0, from, 0, currentItem * h - from, 200);
			postOnAnimation(step);
			return;
		}
		// Reached after justifying, or when the fling already ended on a row; position snaps to
		// the item before the listeners hear of the end.
		position = currentItem;
		state = IDLE;
		invalidate();
		for (OnWheelScrollListener listener : scrollingListeners) {
			listener.onScrollingFinished(this);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		stopScrolling();
		super.onDetachedFromWindow();
	}
}
