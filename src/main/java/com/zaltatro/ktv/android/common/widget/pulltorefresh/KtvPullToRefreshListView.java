/*
 * Wraps a ListView in the base pull-to-refresh layout and adds loading at the end. The constructor
 * builds a footer with a spinner and a label, hidden, and takes the list's one scroll listener.
 * That listener tracks the scroll state and calls loadMore when the last row is reached, then
 * passes each event to the listener set through setOnScrollListener. loadMore shows the footer and
 * calls onPullUpToRefresh. It will not call again until hiddenFootLoading or loadFinish clears
 * loadingMore, and loadFinish(true) stops it for good.
 */
package com.zaltatro.ktv.android.common.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.framework.common.util.DisplayUtil;

/**
 * Pull-to-refresh ListView that also loads more: with setLoadMoreEnable(true), scrolling to the
 * last row shows a loading footer and calls the listener's onPullUpToRefresh, until loadFinish(true)
 * says there is no more (mLoadFinish). setRefreshing and onRefreshing start a refresh as a pull
 * down would.
 */
public class KtvPullToRefreshListView extends PullToRefreshBase<ListView> {

	/** True once loadFinish said there is nothing more to load. */
	public boolean mLoadFinish;
	private boolean loadMoreEnable;
	/**
	 * True from a load call until hiddenFootLoading, so a list sitting at its end does not start a
	 * new load on each scroll event.
	 */
	private boolean loadingMore;
	/**
	 * Tracked so that onScroll events sent at rest, as after a layout, do not start a load.
	 */
	private int scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
	private OnRefreshListener2<ListView> refreshListener;
	private AbsListView.OnScrollListener userScrollListener;
	/**
	 * The FrameLayout stays in the list as its footer; only its inner loading row is shown or
	 * hidden, so at rest the footer takes no height.
	 */
	private final FrameLayout footer;
	private final View footerLoading;

	public KtvPullToRefreshListView(Context context) {
		this(context, null);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public KtvPullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LinearLayout loading = new LinearLayout(context);
		loading.setGravity(Gravity.CENTER);
		int padding = DisplayUtil.dip2px(getContext(), 10);
		loading.setPadding(padding, padding, padding, padding);
		loading.addView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall));
		TextView text = new TextView(context);
		text.setText(R.string.ktv_empty_view_loading);
		text.setPadding(padding, 0, 0, 0);
		loading.addView(text);
		loading.setVisibility(GONE);
		footerLoading = loading;
		footer = new FrameLayout(context);
		footer.addView(loading, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// The list holds one scroll listener, so it is set once here; setOnScrollListener on this
		// class stores the caller's listener for forwarding.
		getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int state) {
				scrollState = state;
				if (userScrollListener != null) {
					userScrollListener.onScrollStateChanged(view, state);
				}
			}

			@Override
			public void onScroll(AbsListView view, int first, int visibleCount, int totalCount) {
				// For example, first 20, visible 5 and total 25 reach the end. totalCount includes
				// the footer row.
				if (scrollState != SCROLL_STATE_IDLE && totalCount > 0 && first + visibleCount >= totalCount) {
					loadMore();
				}
				if (userScrollListener != null) {
					userScrollListener.onScroll(view, first, visibleCount, totalCount);
				}
			}
		});
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView list = new ListView(context, attrs);
		// The list gets the standard android.R.id.list id.
		list.setId(android.R.id.list);
		return list;
	}

	@Override
	protected boolean isReadyForPullStart() {
		ListView list = getRefreshableView();
		// Pulling down is allowed when the list is empty, or when its first row is in view with
		// its top at or below the top padding.
		return list.getChildCount() == 0
				|| list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ListView list = getRefreshableView();
		int last = list.getChildCount() - 1;
		// Pulling up is allowed when the list is empty, or when its last item is in view with its
		// bottom inside the bottom padding.
		return last < 0 || list.getLastVisiblePosition() == list.getCount() - 1
				&& list.getChildAt(last).getBottom() <= list.getHeight() - list.getPaddingBottom();
	}

	@Override
	public void setOnRefreshListener(OnRefreshListener2<ListView> listener) {
		super.setOnRefreshListener(listener);
		// Kept here as well so that loadMore can call onPullUpToRefresh itself.
		refreshListener = listener;
	}

	private void loadMore() {
		if (loadMoreEnable && !mLoadFinish && !loadingMore && refreshListener != null) {
			loadingMore = true;
			footerLoading.setVisibility(VISIBLE);
			refreshListener.onPullUpToRefresh(this);
		}
	}

	public void setLoadMoreEnable(boolean enable) {
		ListView list = getRefreshableView();
		// The footer is only added or removed on a real change of state, so it is never added
		// twice.
		if (enable && !loadMoreEnable) {
			// The footer is added as not selectable.
			list.addFooterView(footer, null, false);
		} else if (!enable && loadMoreEnable) {
			list.removeFooterView(footer);
		}
		loadMoreEnable = enable;
	}

	/** Ends a load; noMore true stops further loads until loadFinish(false). */
	public void loadFinish(boolean noMore) {
		mLoadFinish = noMore;
		// The footer is hidden and loadingMore cleared in both cases; only noMore decides whether
		// later scrolls load again.
		hiddenFootLoading();
	}

	/** Hides the loading footer; the next scroll to the end loads again. */
	public void hiddenFootLoading() {
		loadingMore = false;
		footerLoading.setVisibility(GONE);
	}

	public void setRefreshing() {
		callRefreshListener(true);
	}

	public void onRefreshing() {
		callRefreshListener(true);
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		// Not set on the list; the listener set in the constructor forwards every event to this
		// one.
		userScrollListener = listener;
	}

	public void setSelection(int position) {
		getRefreshableView().setSelection(position);
	}

	/** Shown in place of the list while it has no rows; null shows the list always. */
	public void setEmptyView(View emptyView) {
		// An empty view with no parent is added to this layout at full size; one already in a
		// layout is left where it is.
		if (emptyView != null && emptyView.getParent() == null) {
			addView(emptyView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}
		getRefreshableView().setEmptyView(emptyView);
		if (emptyView == null) {
			// The list is made visible in case an earlier empty view had hidden it.
			getRefreshableView().setVisibility(VISIBLE);
		}
	}
}
