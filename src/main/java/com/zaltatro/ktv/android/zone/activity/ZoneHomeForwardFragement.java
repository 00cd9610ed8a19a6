/*
 * Shows one user's forwarded works in a paged list with load-more, fetching pages of 20 through
 * ForwardListProtocol. Loads start from resume, unhiding, setPlayerId, pull-up and the error
 * view's retry. Each load first needs a positive userId, and all but retry also wait for any
 * running request to finish. The fields page, lastOpusId, hasMore and loading are shared by these
 * triggers and the request callbacks, which decide between replacing and appending rows and
 * whether more can be loaded. Views must be built in onViewCreated before any load, because a
 * first-page load writes to emptyView at once.
 */
package com.zaltatro.ktv.android.zone.activity;

import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.common.volley.toolbox.f;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.opus.ForwardedListInfo;
import com.zaltatro.dto.sing.opus.ForwardedOpusInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseCanScrollFragment;
import com.zaltatro.ktv.android.common.account.KtvAccount;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.protocol.common.ProtocolError;
import com.zaltatro.ktv.android.protocol.forward.ForwardListProtocol;
import com.zaltatro.ktv.android.recommend.fragment.LBSOpusFragment;
import com.zaltatro.ktv.android.zone.adapter.ForwardAdapter;
import com.zaltatro.ktv.util.StatHelper;

import java.util.List;

public class ZoneHomeForwardFragement extends KtvBaseCanScrollFragment {
	private KtvPullToRefreshListView listView;
	private ForwardAdapter adapter;
	private KtvEmptyView emptyView;
	private f loader;
	private int userId;
	/**
	 * Set only by handleListData: true when the last non-empty response held exactly 20 items;
	 * pull-up loads only while it is true.
	 */
	private boolean hasMore = false;
	/**
	 * Stops overlapping requests: set before each request and cleared in its callback only while
	 * the fragment is alive.
	 */
	private boolean loading =false;
	/**
	 * Value 1 means first-page mode: show the loading spinner and replace the adapter's rows; any
	 * other value appends.
	 */
	private int page = 1;
	/**
	 * Cursor sent with each request: the opus id of the last item in the latest non-empty
	 * response, or 0 on a fresh view.
	 */
	private long lastOpusId=0;

	public ZoneHomeForwardFragement() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public void scrollToTop() {
		if(listView!=null){
			listView.setSelection(0);
		}
	}
	@Override
	public void onVisibilityChanged(boolean isVisibleToUser) {
		// Maps visibility onto hidden-state handling so both paths share the same load check; the
		// stat event counts only visits to another user's page.
		onHiddenChanged(!isVisibleToUser);
		if(isVisibleToUser){
			if(activity!=null && KtvAccount.getUserId() != userId) {
				StatHelper.onEvent(activity, "ktv_userhomepage_sharepage");
			}
		}
	}
	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		// Needs the adapter from initViews; skipped once a response or failure has marked the
		// adapter loaded.
		if(!hidden&&!adapter.isLoaded()&&userId>0&&!loading)
		{
			loadForwardList(userId);
		}
	}

	@Override
	public void onFragmentPause() {
		super.onFragmentPause();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.ktv_zone_forward_fragment_layout, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState){
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		this.hidden=hidden;
		// Loads only after the view exists and the activity is attached, so an early unhide is a
		// no-op.
		if(!hidden&&activity!=null&&listView!=null)
		{
			if(!adapter.isLoaded()&&userId>0&&!loading)
			{
				loadForwardList(userId);
			}
		}
	}

	@Override
	public void setAvatarLoader(f loader)
	{
		this.loader = loader;
	}

	@Override
	public boolean canScrollVertically(int direction)
	{
		return listView!=null && ViewCompat.canScrollVertically(listView.getRefreshableView(), direction);
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		if(adapter!=null)
		{
			adapter.release();
		}
	}

	public void setPlayerId(int userId)
	{
		this.userId = userId;
		// If the view is not built yet, adapter is null and the load waits for resume or unhide.
		if(!hidden&&adapter!=null&&!adapter.isLoaded()&&this.userId>0)
		{
			loadForwardList(this.userId);
		}
	}

	/**
	 * Does nothing for a non-positive userId.
	 */
	public void loadForwardList(int userId) {
		if(userId>0){
			loading = true;
			if(page == 1) {
				emptyView.showLoading();
			}

			ForwardListProtocol mForwardListProtocol = new ForwardListProtocol(activity);
			// Page size 20 here must match the hasMore check in handleListData.
			mForwardListProtocol.request(userId, page, 20, lastOpusId,new ForwardListProtocol.Callback() {
				{
					if (SupportConfig.hackEnabled) {
						System.out.println(Hack.class);
					}
				}

				@Override
				public void onSuccess(ForwardedListInfo info) {
					if (isAlive()) {
						handleListData(info);
						loading = false;
					}
				}

				@Override
				public void onFail(int errorCode, String errorMessage, ProtocolError error) {
					if (isAlive()) {
						showLoadError(errorMessage);
						loading = false;
					}
				}
			});
		}
	}

	/**
	 * 初始化视图
	 * @param view
	 */
	private void initViews(View view) {
		listView = (KtvPullToRefreshListView) view.findViewById(R.id.ktv_zone_forward_opus_list);
		// Pull-down refresh is off; only pull-up load-more starts further requests.
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		listView.setLoadMoreEnable(true);
		adapter = new ForwardAdapter(activity, loader);
		page = 1;
		// Resets paging each time the view is rebuilt, so the list starts again from the first
		// page.
		lastOpusId = 0;
		listView.setAdapter(adapter);
		emptyView = (KtvEmptyView) view.findViewById(R.id.ktv_zone_forward_opus_emptyview);
		initListeners();
	}

	private void initListeners() {
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if(hasMore&&!loading){
					loadForwardList(userId);
				}
			}
		});
		emptyView.setErrorViewClickListener(new View.OnClickListener() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onClick(View v) {
				// Back to first-page mode so the retried result replaces the list instead of
				// appending.
				page = 1;
				loadForwardList(userId);
			}
		});
	}

	/**
	 * 处理返回列表
	 * @param info 转发列表数据
	 */
	private void handleListData(ForwardedListInfo info) {
		List<ForwardedOpusInfo> listData = info.getEventInfo();
		listView.onRefreshComplete();

		if (listData != null && listData.size() > 0) {
			int size = listData.size();
			emptyView.setVisibility(View.GONE);
			// For example, 20 items give hasMore true and keep load-more open; 7 items give false
			// and loadFinish(true) ends it.
			hasMore = (size == 20);
			ForwardedOpusInfo lastInfo = listData.get(size - 1);
			if(lastInfo!=null&&lastInfo.getOpusBaseInfo()!=null)
			{
				lastOpusId=lastInfo.getOpusBaseInfo().getOpusId();
			}
			listView.loadFinish(!hasMore);
			if (adapter != null) {
				adapter.setLoaded(true);
				if (page == 1) {
					adapter.setList(listData);
					page = 2;
				} else {
					adapter.addData(listData);
				}
			}
		} else if (listData == null || listData.size() == 0) {
			listView.loadFinish(true);
			updateEmptyState();
		}
	}

	/**
	 * 显示加载失败界面
	 * @param errorMsg 错误码对应的错误提示
	 */
	private void showLoadError(String errorMsg) {
		// With no rows yet, a full-screen error offers retry; otherwise a toast shows and the
		// footer spinner hides.
		if (adapter.getCount() == 0) {
			if (emptyView != null) {
				emptyView.setVisibility(View.VISIBLE);
				emptyView.setErrorMessage("获取转发列表失败, 点击重试");
				emptyView.showError();
			}
		} else {
			ToastUtil.show(activity, errorMsg);
			listView.hiddenFootLoading();
		}
		// Marking the adapter loaded even after a failure keeps resume and unhide from retrying on
		// their own.
		adapter.setLoaded(true);
	}

	/**
	 * 更新空视图状态
	 */
	private void updateEmptyState() {
		if(adapter!=null){
			if (adapter.isEmpty()) {
				// On the viewer's own page the empty state offers a button that opens
				// LBSOpusFragment with RECOMMEND_TYPE 1.
				if (KtvAccount.getUserId()==userId) {
					emptyView.setIconVisible(false);
					emptyView.setEmptyMessage(getResources().getString(R.string.ktv_forward_song_empty));
					emptyView.getEmptyButton().setVisibility(View.VISIBLE);
					emptyView.getEmptyButton().setText(R.string.ktv_go_findsong);
					emptyView.getEmptyButton().setOnClickListener(new View.OnClickListener() {
						{
							if (SupportConfig.hackEnabled) {
								System.out.println(Hack.class);
							}
						}

						@Override
						public void onClick(View arg0) {
							Bundle bundle = new Bundle();
							bundle.putInt("RECOMMEND_TYPE", 1);
							startFragment(LBSOpusFragment.class, bundle);
						}
					});
				} else {
					// On another user's page the icon shows and the button hides.
					emptyView.setIconVisible(true);
					emptyView.setEmptyMessage(getResources().getString(R.string.ktv_zone_ta_fans_no_data));
					emptyView.getEmptyButton().setVisibility(View.GONE);
				}

				emptyView.showEmpty();
			} else {
				emptyView.setVisibility(View.GONE);
			}
		}
	}
}
