/*
 * Lays out adapter items as a centred stack of cards and lets the top one be swiped away. onLayout
 * either builds the child views again from the adapter or only positions the current ones.
 * initActiveCard then attaches a FlingCardListener to the last child, which is the card drawn on
 * top. The listener moves that card, reports progress through onScroll, and after the exit
 * animation calls onCardExited. That method drops the card, has onFlingListener remove the first
 * item, and makes the next child the top card. activeCard and topCardListener are cleared and set
 * again in step with the children, and getTopCardListener rebuilds them when they are missing.
 */
package com.zaltatro.ktv.android.common.widget.flingswipe;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

/**
 * A stack of cards, one per adapter item, the first item on top. The top card follows the finger
 * and flies out to the side it is dragged past a third of its width (or on
 * getTopCardListener().selectLeft()); the view then drops that card, tells the listener to remove
 * the first item, and the next card becomes the top one.
 * <p>
 * While setIsOnLayout(false) a layout pass keeps the cards as they are (so a data change does not
 * rebuild them while one plays); with true it builds them again from the adapter and then calls the
 * OnResetRefreshListener. setHaveMoveCard(false) stops the top card from being dragged.
 */
public class SwipeFlingAdapterView extends AdapterView<Adapter> {

	/**
	 * An exit that leaves this many items or fewer triggers onAdapterAboutToEmpty.
	 */
	private static final int MIN_ADAPTER_STACK = 6;

	private Adapter adapter;
	private onFlingListener flingListener;
	private OnResetRefreshListener resetRefreshListener;
	private View activeCard;
	private FlingCardListener topCardListener;
	private boolean isOnLayout = true;
	private boolean haveMoveCard = true;
	/**
	 * True during onLayout, so that requestLayout calls made while views are added or removed
	 * there are dropped.
	 */
	private boolean inLayout;
	private final int touchSlop;

	/**
	 * Any data change only requests a layout; whether the cards are rebuilt then depends on
	 * isOnLayout in onLayout.
	 */
	private final DataSetObserver dataSetObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			requestLayout();
		}
	};

	public SwipeFlingAdapterView(Context context) {
		this(context, null);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public SwipeFlingAdapterView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SwipeFlingAdapterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public Adapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		// The old adapter is unregistered, so its changes no longer lay this view out again.
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(dataSetObserver);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(dataSetObserver);
		}
		// With no children left, the next layout rebuilds from the new adapter whatever isOnLayout
		// is.
		removeAllViewsInLayout();
		activeCard = null;
		topCardListener = null;
		requestLayout();
	}

	/** The top card, or null before it is set up. */
	@Override
	public View getSelectedView() {
		return activeCard;
	}

	@Override
	public void setSelection(int position) {
		throw new UnsupportedOperationException();
	}

	public void setFlingListener(onFlingListener listener) {
		this.flingListener = listener;
	}

	public void setOnResetRefreshListener(OnResetRefreshListener listener) {
		this.resetRefreshListener = listener;
	}

	public void setIsOnLayout(boolean isOnLayout) {
		this.isOnLayout = isOnLayout;
	}

	public void setHaveMoveCard(boolean haveMoveCard) {
		this.haveMoveCard = haveMoveCard;
	}

	/** Makes the top card the selected, draggable one. */
	public void initActiveCard() {
		activeCard = null;
		topCardListener = null;
		if (getChildCount() > 0) {
			// Cards are added from the last item to the first, so the last child is item 0, drawn
			// on top, and item 0 is its data.
			activeCard = getChildAt(getChildCount() - 1);
			Object data = adapter != null && adapter.getCount() > 0 ? adapter.getItem(0) : null;
			topCardListener = new FlingCardListener(activeCard, data);
			activeCard.setOnTouchListener(topCardListener);
		}
	}

	/** Moves the top card; with no card its calls do nothing. */
	public FlingCardListener getTopCardListener() {
		if (topCardListener == null) {
			initActiveCard();
		}
		// With no card, a listener with a null card is returned; its selectLeft checks for null
		// and does nothing.
		return topCardListener != null ? topCardListener : new FlingCardListener(null, null);
	}

	@Override
	public void requestLayout() {
		if (!inLayout) {
			super.requestLayout();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
		for (int i = 0; i < getChildCount(); i++) {
			measureCard(getChildAt(i));
		}
	}

	private void measureCard(View card) {
		ViewGroup.LayoutParams lp = card.getLayoutParams();
		// Each card is measured against the padded area given exactly, so MATCH_PARENT fills it
		// and WRAP_CONTENT is capped by it.
		int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
		int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
		card.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), 0, lp.width),
				getChildMeasureSpec(MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY), 0, lp.height));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if (adapter == null) {
			return;
		}
		inLayout = true;
		int count = adapter.getCount();
		// Rebuilds when the adapter is empty, when isOnLayout is true, or when there are no cards
		// yet. For example, with isOnLayout false and three cards shown, a data change keeps those
		// three and only positions them again.
		boolean rebuild = count == 0 || isOnLayout || getChildCount() == 0;
		if (rebuild) {
			removeAllViewsInLayout();
			for (int i = count - 1; i >= 0; i--) {
				View card = adapter.getView(i, null, this);
				ViewGroup.LayoutParams lp = card.getLayoutParams();
				if (lp == null) {
					lp = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				}
				// preventRequestLayout is true, so adding cards inside layout does not schedule
				// another pass.
				addViewInLayout(card, -1, lp, true);
				measureCard(card);
			}
			initActiveCard();
		}
		for (int i = 0; i < getChildCount(); i++) {
			View card = getChildAt(i);
			// Centres the card in the padded area: width 1080, padding 40 each side and a card 800
			// wide give a left edge of 40 + (1000 - 800) / 2 = 140.
			int cardLeft = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - card.getMeasuredWidth()) / 2;
			int cardTop = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - card.getMeasuredHeight()) / 2;
			card.layout(cardLeft, cardTop, cardLeft + card.getMeasuredWidth(), cardTop + card.getMeasuredHeight());
		}
		inLayout = false;
		if (rebuild && count > 0 && resetRefreshListener != null) {
			// Posted so the listener runs after this layout pass ends. The listener is checked
			// again because it may have been cleared before the post runs.
			post(new Runnable() {
				@Override
				public void run() {
					if (resetRefreshListener != null) {
						resetRefreshListener.refreshComplete();
					}
				}
			});
		}
	}

	private void onCardExited(View card, Object data, boolean left) {
		// The exited card is already off screen; removing it makes the next child the last, top
		// one.
		removeViewInLayout(card);
		card.setOnTouchListener(null);
		activeCard = null;
		topCardListener = null;
		invalidate();
		if (flingListener != null) {
			// Here the listener should remove the first item. initActiveCard below reads adapter
			// item 0 as the new top card's data, so the item has to be gone by then.
			flingListener.removeFirstObjectInAdapter();
		}
		if (activeCard == null) {
			initActiveCard();
		}
		if (flingListener != null) {
			if (left) {
				// The exit callback gets the data of the card that left, not the new top card's.
				flingListener.onLeftCardExit(data);
			} else {
				flingListener.onRightCardExit(data);
			}
			// For example, 7 items with one removed on exit leave 6, which is 6 or fewer, so the
			// call gets 6.
			if (adapter != null && adapter.getCount() <= MIN_ADAPTER_STACK) {
				flingListener.onAdapterAboutToEmpty(adapter.getCount());
			}
		}
	}

	/** Drags the top card and flies it out. */
	public class FlingCardListener implements View.OnTouchListener {
		private final View card;
		private final Object data;
		private float downX, downY;
		private float cardX, cardY;
		private boolean moved;
		private boolean animating;

		FlingCardListener(View card, Object data) {
			this.card = card;
			this.data = data;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Returns false without consuming the touch while a fly-out runs or dragging is turned
			// off.
			if (animating || !haveMoveCard) {
				return false;
			}
			switch (event.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					downX = event.getRawX();
					downY = event.getRawY();
					cardX = card.getX();
					cardY = card.getY();
					moved = false;
					// Stops a scrolling parent from taking the gesture once the card is touched.
					getParent().requestDisallowInterceptTouchEvent(true);
					return true;
				case MotionEvent.ACTION_MOVE:
					float dx = event.getRawX() - downX;
					float dy = event.getRawY() - downY;
					// Once either axis passes the touch slop, moved stays true for the rest of the
					// gesture.
					moved |= Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop;
					if (moved) {
						card.setX(cardX + dx);
						card.setY(cardY + dy);
						// Tilt grows with the drag: a drag of one card width gives 15 degrees.
						card.setRotation(15f * dx / card.getWidth());
						if (flingListener != null) {
							// On a card 600 wide, dx 150 reports 0.5 and dx 400 reports 1.33,
							// clamped to 1.
							flingListener.onScroll(Math.max(-1f, Math.min(1f, 2 * dx / card.getWidth())));
						}
					}
					return true;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					float offset = card.getX() - cardX;
					if (!moved) {
						// A touch that never moved is a tap; a cancel without movement does
						// nothing.
						if (event.getActionMasked() == MotionEvent.ACTION_UP) {
							card.performClick();
						}
					} else if (Math.abs(offset) > card.getWidth() / 3f) {
						flyOut(offset < 0);
					} else {
						// A short drag animates the card back to its start with no tilt, and
						// progress is reported as 0.
						card.animate().x(cardX).y(cardY).rotation(0).setDuration(200).setListener(null).start();
						if (flingListener != null) {
							flingListener.onScroll(0);
						}
					}
					return true;
			}
			return false;
		}

		/** Flies the top card out to the left. */
		public void selectLeft() {
			if (card != null && !animating) {
				cardX = card.getX();
				flyOut(true);
			}
		}

		private void flyOut(final boolean left) {
			// Set before the animation, so touches and selectLeft are ignored until onCardExited
			// replaces this listener.
			animating = true;
			// Left ends one card width plus one view width to the left; right ends at twice the
			// view width. Both are past the view's edges.
			float exitX = left ? -card.getWidth() - getWidth() : getWidth() * 2f;
			card.animate().x(exitX).rotation(left ? -15f : 15f).setDuration(300)
					.setListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							// The animator of a view is shared, so the listener is cleared before
							// anything else can make it fire again on this view.
							card.animate().setListener(null);
							onCardExited(card, data, left);
						}
					}).start();
		}
	}

	public interface onFlingListener {
		void removeFirstObjectInAdapter();

		void onLeftCardExit(Object dataObject);

		void onRightCardExit(Object dataObject);

		void onAdapterAboutToEmpty(int itemsInAdapter);

		/** -1 (fully left) to 1 (fully right) while the top card is dragged. */
		void onScroll(float scrollProgressPercent);
	}

	/**
	 * Called after each layout pass that rebuilt a stack with at least one card.
	 */
	public interface OnResetRefreshListener {
		void refreshComplete();
	}
}
