/*
 * Shows the fans' contribution list for the current user, loaded once per view from
 * FansListProtocol. Pull-to-refresh and load-more are turned off. initViews builds the image
 * loader, adapter and EmptyLayout, then starts the load. The layout's loading, empty and error
 * states follow the request, and onClick reloads for the error or empty view ids. The image loader
 * created in initViews is released in onDestroyView.
 */
package com.zaltatro.ktv.android.withdrawscash.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.common.volley.toolbox.f;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.withdraw.WithdrawFansList;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.account.KtvAccount;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.EmptyLayout;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.protocol.common.ProtocolError;
import com.zaltatro.ktv.android.protocol.withdraw.FansListProtocol;
import com.zaltatro.ktv.android.withdrawscash.adapter.WithdrawFansAdapter;

/**
 * 粉丝唱豆贡献榜
 * 
 */
public class FansContributeFragment extends KtvBaseTitleFragment implements View.OnClickListener {

	KtvPullToRefreshListView listView;
	/**
	 * Null until initViews creates it; it is handed to the adapter and released in onDestroyView.
	 */
	private f imageLoader = null;
	WithdrawFansAdapter adapter;
	EmptyLayout emptyLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ktv_fans_contribute_layout, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
	}

	private void initImageLoader() {
		imageLoader = new f(getActivity(), "ktv_image");
		imageLoader.setDefaultImage(R.drawable.ktv_song_ablum_image_default);
	}

	private void releaseImageLoader() {
		imageLoader.c();
		imageLoader.f();
	}

	private void initViews(View view) {
		initDelegates();
		getTitleBar().setMenuVisible(false);
		getTitleBar().setTitle("粉丝唱豆贡献榜");
		initImageLoader();
		listView = (KtvPullToRefreshListView) view.findViewById(R.id.ktv_fans_contribute_list);
		// With both modes off, the list changes only through loadFansList.
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		listView.setLoadMoreEnable(false);
		adapter = new WithdrawFansAdapter(activity, imageLoader);
		emptyLayout = new EmptyLayout(activity, listView);
		listView.setAdapter(adapter);
		loadFansList();
		emptyLayout.setErrorViewClickListener(this);
	}

	private void loadFansList() {
		emptyLayout.showLoading();
		new FansListProtocol(activity).load(KtvAccount.getUserId(), new FansListProtocol.Callback() {

			@Override
			public void onSuccess(WithdrawFansList fansList) {
				if (fansList != null) {
					// A null response leaves the adapter's current rows in place.
					adapter.setList(fansList.getWithdrawFansList());
				}
				emptyLayout.hideAllView();
				// The empty message appears whenever the adapter ends up with no rows, including
				// after a null response.
				if (adapter.getCount() == 0) {
					emptyLayout.showEmpty();
					emptyLayout.setEmptyMessage("暂无收益");
				}
			}

			@Override
			public void onFail(int errorCode, String msg, ProtocolError itemError) {
				// On failure the rows are cleared, so the error view does not sit over stale data.
				adapter.clear();
				emptyLayout.showError();
			}
		});
	}

	@Override
	public boolean hasMenu() {
		return false;
	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();
		if (id == R.id.ktv_error_view || id == R.id.ktv_empty_view) {
			loadFansList();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The loader is released after the base class has torn down the view.
		releaseImageLoader();
	}

}
