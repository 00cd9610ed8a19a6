package com.zaltatro.ktv.android.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.ktv.android.common.widget.scrollable.CanScrollVerticallyDelegate;
import com.zaltatro.ktv.android.common.widget.scrollable.ScrollableLayout;

/**
 * ScrollableLayout whose first child is the header: it scrolls away by its own height, and the
 * content below comes back down only when the container named through getHelper() is at its top.
 */
public class KtvScrollableLayout extends ScrollableLayout {

	private final Helper helper = new Helper();

	public KtvScrollableLayout(Context context) {
		this(context, null);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public KtvScrollableLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setCanScrollVerticallyDelegate(helper);
	}

	public Helper getHelper() {
		return helper;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		View header = getChildCount() > 0 ? getChildAt(0) : null;
		if (header != null && header.getVisibility() != GONE) {
			measureChild(header, widthMeasureSpec, heightMeasureSpec);
			setMaxScrollY(header.getMeasuredHeight());
		} else {
			setMaxScrollY(0);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/** Holds the view that scrolls under the header, such as the list of the tab shown. */
	public static class Helper implements CanScrollVerticallyDelegate {
		private View container;

		public void setCurrentScrollableContainer(View container) {
			this.container = container;
		}

		@Override
		public boolean canScrollVertically(int direction) {
			return container != null && container.canScrollVertically(direction);
		}
	}
}
