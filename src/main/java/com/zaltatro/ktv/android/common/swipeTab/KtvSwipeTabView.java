/*
 * Lays out a horizontal row of tabs that fills the view and, over its bottom edge, a 2dp indicator
 * bar moved only by translation. onMeasure splits the measured width evenly into tabWidth and
 * sizes the indicator to match; setCurrentItem and a() then place the bar at (position + offset) ×
 * tabWidth, so the indicator sits right only after a measure pass. Tab clicks select the tab, then
 * notify the listener.
 */
package com.zaltatro.ktv.android.common.swipeTab;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.framework.common.util.DisplayUtil;

import java.util.Arrays;
import java.util.List;

/**
 * A row of equal tabs (titles from setTabArray or the ktv_tabArray attribute) over a pager, with
 * an indicator under the current tab that follows the pager's scroll through a(). A tap selects a
 * tab and tells the OnTabSelectedListener.
 */
public class KtvSwipeTabView extends RelativeLayout {

	public interface OnTabSelectedListener {
		void onTabSelected(int index);
	}

	protected ViewGroup tabContainer;
	protected View indicatorView;
	protected int tabWidth;
	private OnTabSelectedListener tabSelectedListener;
	private int currentItem;

	public KtvSwipeTabView(Context context) {
		this(context, null);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public KtvSwipeTabView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public KtvSwipeTabView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		LinearLayout container = new LinearLayout(context);
		container.setOrientation(LinearLayout.HORIZONTAL);
		tabContainer = container;
		addView(tabContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		indicatorView = new View(context);
		indicatorView.setBackgroundColor(getResources().getColor(R.color.ktv_swipe_tab_indicator));
		// Width starts at 0; onMeasure sets it to one tab's width.
		LayoutParams params = new LayoutParams(0, DisplayUtil.dip2px(getContext(), 2));
		params.addRule(ALIGN_PARENT_BOTTOM);
		addView(indicatorView, params);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.KtvSwipeTabView);
		int arrayId = a.getResourceId(R.styleable.KtvSwipeTabView_ktv_tabArray, 0);
		a.recycle();
		// 0 means the attribute is absent, which leaves the row empty until setTabArray is called.
		if (arrayId != 0) {
			setTabArray(Arrays.asList(getResources().getStringArray(arrayId)));
		}
	}

	/** A new tab item; the base makes a TextView, which setTabArray gives the title. */
	protected View getItemView() {
		// setTabArray casts every item to TextView, so an override must still return one.
		TextView item = new TextView(getContext());
		item.setGravity(Gravity.CENTER);
		item.setBackgroundColor(getResources().getColor(R.color.ktv_swipe_tab_item_bg));
		return item;
	}

	public void setTabArray(List<String> titles) {
		tabContainer.removeAllViews();
		for (int i = 0; i < titles.size(); i++) {
			final int index = i;
			View item = getItemView();
			((TextView) item).setText(titles.get(i));
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setCurrentItem(index);
					if (tabSelectedListener != null) {
						tabSelectedListener.onTabSelected(index);
					}
				}
			});
			tabContainer.addView(item, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
		}
		// Forces onMeasure to treat the width as changed and resize the indicator for the new tab
		// count.
		tabWidth = 0;
		// Keeps the selection within the new tabs: selection 4 with 3 titles becomes 2; an empty
		// list gives 0 from any non-negative selection.
		setCurrentItem(Math.min(currentItem, Math.max(0, titles.size() - 1)));
		requestLayout();
	}

	public void setOnTabSelectedListener(OnTabSelectedListener listener) {
		this.tabSelectedListener = listener;
	}

	/**
	 * No range check: an index past the last tab selects none and still moves the indicator there.
	 */
	public void setCurrentItem(int index) {
		currentItem = index;
		for (int i = 0; i < tabContainer.getChildCount(); i++) {
			View item = tabContainer.getChildAt(i);
			item.setSelected(i == index);
			if (item instanceof TextView) {
				((TextView) item).setTextColor(getResources().getColor(
						i == index ? R.color.ktv_swipe_tab_text_selected : R.color.ktv_swipe_tab_text_normal));
			}
		}
		a(index, 0f, 0);
	}

	/** Follows the pager's scroll: the indicator sits offset (0 to 1) of the way from position on. */
	public void a(int position, float offset, int offsetPixels) {
		// For example, tabWidth 270, position 1 and offset 0.5 put the bar 405 px in, halfway
		// between tabs 1 and 2.
		indicatorView.setTranslationX((position + offset) * tabWidth);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int count = tabContainer.getChildCount();
		// Integer division: 1080 px over 4 tabs is 270 each.
		int width = count > 0 ? getMeasuredWidth() / count : 0;
		if (width != tabWidth) {
			tabWidth = width;
			LayoutParams params = (LayoutParams) indicatorView.getLayoutParams();
			params.width = width;
			params.leftMargin = 0;
			// Measured again so the indicator's new width takes effect in this pass.
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			a(currentItem, 0f, 0);
		}
	}
}
