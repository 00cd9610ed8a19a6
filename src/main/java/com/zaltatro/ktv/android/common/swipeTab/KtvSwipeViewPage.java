package com.zaltatro.ktv.android.common.swipeTab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.base.ViewPager;

/**
 * Pager whose swipes can be switched off (setSlidingEnabled) or refused per side by a SlideChecker;
 * the SwipeListener hears of each new page and whether it lies after the one before.
 */
public class KtvSwipeViewPage extends ViewPager {

	public interface SwipeListener {
		void onPageOffsetChanged(int position, boolean leftToRight);
	}

	/** Says whether a swipe to the previous or the next page is allowed now. */
	public interface SlideChecker {
		boolean hasPrevious();

		boolean hasNext();
	}

	private SwipeListener swipeListener;
	private SlideChecker slideChecker;
	private boolean slidingEnabled = true;
	private float downX;
	private int lastPosition;

	public KtvSwipeViewPage(Context context) {
		this(context, null);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public KtvSwipeViewPage(Context context, AttributeSet attrs) {
		super(context, attrs);
		addOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (swipeListener != null) {
					swipeListener.onPageOffsetChanged(position, position > lastPosition);
				}
				lastPosition = position;
			}
		});
	}

	public void setSwipeListener(SwipeListener listener) {
		this.swipeListener = listener;
	}

	public void setSlideChecker(SlideChecker checker) {
		this.slideChecker = checker;
	}

	public void setSlidingEnabled(boolean enabled) {
		this.slidingEnabled = enabled;
	}

	/** False for a touch that would swipe where it may not. */
	private boolean allowed(MotionEvent ev) {
		if (!slidingEnabled) {
			return false;
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && slideChecker != null) {
			float dx = ev.getX() - downX;
			return !(dx > 0 && !slideChecker.hasPrevious() || dx < 0 && !slideChecker.hasNext());
		}
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return allowed(ev) && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return allowed(ev) && super.onTouchEvent(ev);
	}
}
