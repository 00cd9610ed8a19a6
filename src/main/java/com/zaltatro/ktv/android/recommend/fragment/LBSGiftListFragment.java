/*
 * Shows works ranked by gifts under three heat-level tabs, keeping a separate cached list,
 * next-page number, end-of-list flag and first-load flag for each tab, all indexed by
 * selectedLevel. Loads start in loadOpusPage or requestOpusPage. Their callbacks post Messages
 * (what 1 or 2, arg1 the level) to the UI handler, and handleMessage drops any result whose level
 * is no longer selected before filling the adapter and the cache. While visible is true, the first
 * load of a level asks by level alone and later loads ask by longitude and latitude; while it is
 * false, only level-only page-1 requests are made, followed by a location or network message.
 * selectLevel reuses a tab's cached list when it has one instead of requesting again.
 */
package com.zaltatro.ktv.android.recommend.fragment;

import android.graphics.Bitmap;
import android.graphics.ColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.skinpro.entity.SkinColorType;
import com.zaltatro.common.skinpro.manager.SkinResourceManager;
import com.zaltatro.common.skinpro.util.SkinUtil;
import com.zaltatro.common.utils.ActivityUtils;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.utils.Logger;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.common.volley.toolbox.f;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.rank.LBSOpus;
import com.zaltatro.dto.sing.rank.SLBSOpus;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.span.TipsImageSpan;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.EmptyLayout;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.android.protocol.common.ProtocolError;
import com.zaltatro.ktv.android.protocol.lbs.OpusListRequest;
import com.zaltatro.ktv.android.recommend.adapter.GiftOpusAdapter;
import com.zaltatro.ktv.util.StatHelper;
import com.zaltatro.ktv.framework.common.util.OpusListUtils;

import java.util.ArrayList;
import java.util.List;

public class LBSGiftListFragment extends KtvBaseLbsFragment implements
		View.OnClickListener {

	/**
	 * Page size sent with every request; a page of exactly 48 items leaves the list open for
	 * pull-up loading, and any other size marks the level as finished.
	 */
	private static final int OPUS_COUNT = 48;

	private GiftOpusAdapter adapter;
	private final String tag = "LBSGiftListFragment";

	/**
	 * Index 0 to 2 into opusLists, hasMore, needRefresh, pageIndexes and tabViews; requests send
	 * selectedLevel + 1 as the level.
	 */
	private int selectedLevel = 0;

	private f imageCache;
	private KtvPullToRefreshListView listView;
	private EmptyLayout emptyLayout;
	private TextView heatLevelOne;
	private TextView heatLevelTwo;
	private TextView heatLevelThree;
	private TextView helpView;
	private List<TextView> tabViews = new ArrayList<TextView>();
	/**
	 * Set while a visible-mode load is in flight so pull gestures and onFragmentVisible don't
	 * start a second one; cleared by the selected level's result or failure, or when selectLevel
	 * restores a cached list.
	 */
	private boolean requesting;

	/**
	 * One cached list per tab, created in initViews; selectLevel shows this list again instead of
	 * requesting.
	 */
	private ArrayList<ArrayList<LBSOpus>> opusLists = new ArrayList<ArrayList<LBSOpus>>();

	/**
	 * Per level, true once a page came back shorter than OPUS_COUNT or empty; onPullUpToRefresh
	 * loads only while it is false.
	 */
	boolean [] hasMore = {false,false,false};
	/**
	 * Per level, true until its first result or failure; while true loadOpusPage asks by level
	 * only, and whoever clears it also calls listView.onRefreshing().
	 */
	boolean [] needRefresh = {true,true,true};
	/**
	 * Next page to request per level; handleMessage stores the page just received and
	 * applyOpusList increments it, so receiving page 1 leaves 2.
	 */
	int [] pageIndexes = {1, 1, 1};
	/**
	 * True until the first loadOpusPage call; while true, onFragmentResume installs the pull
	 * listeners and onVisibilityChanged may select the first tab.
	 */
	private boolean dataPending = true;
	/**
	 * Set in onFragmentVisible and cleared in onPageHidden; when false, loads go through
	 * reloadSelectedLevel and pull gestures show a location error instead of requesting.
	 */
	private boolean visible;
	private String errorText = "";
	private boolean autoLoad = true;


	@Override
	public void onPageHidden(int pageId) {
		// Reloads page 1 by level only through requestOpusPage; skipped while mLoading is set or
		// before the activity is attached.
		visible = false;
		if(!mLoading && activity != null){
			reloadSelectedLevel();
		}
	}

	@Override
	protected void onFragmentVisible() {
		super.onFragmentVisible();
		visible = true;
		// Only the selected level's first load is started here; later loads come from pull
		// gestures or tab clicks.
		if(!mLoading && activity != null && needRefresh[selectedLevel]){
			if(!requesting){
				loadOpusPage(1,selectedLevel);
			}
		}
	}

	@Override
	public void scrollToTop(){
		super.scrollToTop();
		((ListView)listView.getRefreshableView()).setSelection(0);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initImageCache();
		initViews(view);
		bindListeners();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ktv_lbs_gift_list_fragment, null);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
	}


	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		// Once a load has started, the adapter already holds data and only needs redrawing; before
		// that, the pull listeners are installed instead.
		if (!dataPending) {
			adapter.notifyDataSetChanged();
		} else {
			setRefreshListeners();
		}
	}

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Both message kinds carry an SLBSOpus in obj; without it there is nothing to apply.
		if(msg == null || msg.obj ==null ){
			return ;
		}

		switch (msg.what) {
		case 1:
			// arg1 is the level the request was made for, so a result arriving after the user
			// switched tabs is dropped.
			if(selectedLevel == msg.arg1){
				hideLoadingState();
				// Read when the result is handled: true means this is the level's first result, so
				// applyOpusList replaces the cached list and later loads go by location.
				boolean requestCache = needRefresh[msg.arg1];
				requesting = false;
				// arg2 is the requested page; applyOpusList then increments it, e.g. receiving
				// page 3 leaves pageIndexes at 4.
				pageIndexes[selectedLevel] = msg.arg2;
				List<LBSOpus> opusInfo = ((SLBSOpus)msg.obj).getOpusInfo();
				if(OpusListUtils.isNotEmpty(opusInfo)){
					applyOpusList(opusInfo, (requestCache), msg.arg2);
				}else{
					// Only a tab with nothing shown gets the empty message; an empty later page
					// just ends paging.
					if(adapter.isEmpty()){
						emptyLayout.setEmptyMessage("暂无作品上榜，给自己送礼就能上榜哦");
						emptyLayout.showEmpty();
					}
					listView.loadFinish(true);
					hasMore[selectedLevel] = true;
					if(requestCache){
						needRefresh[selectedLevel] = false;
						listView.onRefreshing();
					}
				}
			}
			break;
		// Result of requestOpusPage, used when loading while not visible. It is always page 1, so
		// the next page to ask for is 2.
		case 2:
			if(selectedLevel == msg.arg1){
				List<LBSOpus> opusInfo = ((SLBSOpus)msg.obj).getOpusInfo();
				if(!OpusListUtils.isEmpty(opusInfo)){
					// Replaces rather than appends, since this path only fetches page 1.
					opusLists.get(selectedLevel).clear();
					adapter.setList(opusInfo);
					opusLists.get(selectedLevel).addAll(opusInfo);
					listView.loadFinish(opusInfo.size() == OPUS_COUNT ? false : true);
					hasMore[selectedLevel] = opusInfo.size() == OPUS_COUNT ? false : true;
				}
				pageIndexes[selectedLevel] = 2;
				needRefresh[selectedLevel] = false;
				// This path runs when visible is false, so after showing the data the user is told
				// why the location-based list is not shown.
				if(!ActivityUtils.isNetworkAvailable(activity)){
					ToastUtil.show(activity,"似乎没有网络哦");
				}else{
					showLocationError();
				}
			}
			break;
		}
	}

	/**
	 * Removes queued results of both kinds from handler so they are not handled after the views
	 * are gone; called from onDestroyView.
	 */
	public void cancelPendingMessages(){
		if(handler != null){
			handler.removeMessages(1);
			handler.removeMessages(2);
		}
	}

	@Override
	public void onVisibilityChanged(boolean visible) {
		super.onVisibilityChanged(visible);
		if (visible) {
			if (activity != null) {
				// Only before the first load: starts the APM timer and, if nothing is shown yet,
				// loads tab 0.
				if (dataPending) {
					ApmManager.getInstance().start(ApmDataEnum.LBS_GIFT_LIST, -2L);
					if (adapter != null && adapter.isEmpty()) {
						selectLevel(0);
					}
				}
				scrollToTop();
			}
		}
	}

	@Override
	public void onUserVisibleChanged(boolean userVisible) {
		super.onUserVisibleChanged(userVisible);

	}

	private void initImageCache() {
		// Shared with GiftOpusAdapter and released in onDestroyView.
		imageCache = new f(getActivity(), "ktv_image");
	}

	private void initViews(View view) {
		listView = (KtvPullToRefreshListView) view
				.findViewById(R.id.ktv_recommend_grid_gift);
		adapter = new GiftOpusAdapter(activity, imageCache, 1);

		listView.setLoadMoreEnable(true);
		adapter.setLbsMode(true);
		// Pulling stays disabled until data arrives or selectLevel switches it to PULL_FROM_START.
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		listView.setAdapter(adapter);
		((ListView)listView.getRefreshableView()).setSelection(0);

		//初始化集合
		opusLists.add(new ArrayList<LBSOpus>());
		opusLists.add(new ArrayList<LBSOpus>());
		opusLists.add(new ArrayList<LBSOpus>());
		heatLevelOne = (TextView) view.findViewById(R.id.ktv_heat_level_one);
		heatLevelOne.setSelected(true);
		heatLevelTwo = (TextView) view.findViewById(R.id.ktv_heat_level_two);
		heatLevelThree = (TextView) view.findViewById(R.id.ktv_heat_level_three);
		helpView = (TextView) view.findViewById(R.id.ktv_lbs_gift_help);
		// The order of tabViews must match the level indices used by selectLevel and onClick.
		tabViews.add(heatLevelOne);
		tabViews.add(heatLevelTwo);
		tabViews.add(heatLevelThree);
		emptyLayout=new EmptyLayout(activity, listView);
		emptyLayout.hideAllView();
		// The adapter is still empty here, so this shows the full-page loading view.
		showLoadingState();
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		// Each tab logs a stat event, then maps to level index 0, 1 or 2.
		if (id == R.id.ktv_heat_level_one) {
			StatHelper.onEvent(activity, "ktv_click_lbs_popular_tab_normal");
			selectLevel(0);
		} else if (id == R.id.ktv_heat_level_two) {
			StatHelper.onEvent(activity, "ktv_click_lbs_popular_tab_famous");
			selectLevel(1);
		} else if (id == R.id.ktv_heat_level_three) {
			StatHelper.onEvent(activity, "ktv_click_lbs_popular_tab_star");
			selectLevel(2);
		} else if (id == R.id.ktv_lbs_gift_help) {
			StatHelper.onEvent(activity, "ktv_click_lbscity_click_rule");
			showRuleDialog();
		}
	}

	private void showLoadingState(){
		// With nothing in the list, a full-page loading view is shown; otherwise the pull header
		// spinner keeps the current items visible.
		if (adapter != null && adapter.isEmpty()) {
			emptyLayout.showLoading();
		} else {
			listView.setRefreshing();
		}
	}

	/**
	 * Needs initViews to have run, since listView is used without a null check.
	 */
	public void hideLoadingState(){
		if(emptyLayout != null){
			emptyLayout.hideAllView();
		}
		listView.onRefreshComplete();
	}

	private void bindListeners() {
		heatLevelOne.setOnClickListener(this);
		heatLevelTwo.setOnClickListener(this);
		heatLevelThree.setOnClickListener(this);
		helpView.setOnClickListener(this);
		// Source type 1 goes into the play-screen bundle as PLAY_OPUS_FROM_TYPE.
		adapter.setOnOpusClickListener(new PlayOpusListener(1));
		emptyLayout.setErrorViewClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retry from the error view: offline just toasts; otherwise it reloads by level
				// alone when visible is false, or loads page 1 normally.
				if(!ActivityUtils.isNetworkAvailable(activity)){
					ToastUtil.show(activity, "似乎没有网络哦");
				}
				else if (!visible) {
					reloadSelectedLevel();
				} else {
					loadOpusPage(1,selectedLevel);
				}
			}
		});
	}

	/**
	 * Installed only while dataPending is true, from onFragmentResume.
	 */
	private void setRefreshListeners() {
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Each guard ends the pull indicator itself, since no request will complete it.
				if(!ActivityUtils.isNetworkAvailable(activity)){
					ToastUtil.show(activity,"似乎没有网络哦");
					listView.onRefreshComplete();
				}
				else if(!visible){
					showLocationError();
					listView.onRefreshComplete();
				}
				else if(!requesting){
					loadOpusPage(1,selectedLevel);
				}
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				if(!ActivityUtils.isNetworkAvailable(activity)){
					ToastUtil.show(activity,"似乎没有网络哦");
					listView.hiddenFootLoading();
				}
				else if(!visible){
					showLocationError();
					listView.hiddenFootLoading();
				}
				else if(!requesting && !hasMore[selectedLevel]){
					loadOpusPage(pageIndexes[selectedLevel],selectedLevel);
				}
			}
		});
	}

	/**
	 * Marks only the chosen tab as selected and clears the adapter before refilling it.
	 */
	private void selectLevel(int i) {
		selectedLevel = i;
		for (int j = 0; j < tabViews.size(); j++) {
			tabViews.get(j).setSelected((i == j));
		}
		adapter.clear();
		// A cached list is shown as is, with its stored end-of-list flag, and no request is made;
		// only an empty cache triggers a page-1 load.
		if (opusLists.get(selectedLevel).size() > 0) {
			requesting = false;
			listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			adapter.setList(opusLists.get(selectedLevel));
			listView.loadFinish(hasMore[selectedLevel]);
			emptyLayout.hideAllView();
			scrollToTop();
		}else{
			listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			showLoadingState();
			loadOpusPage(1,selectedLevel);
		}
	}


	private void showRuleDialog() {
		// The character at index 7, the "a", is a placeholder that the image span set below
		// replaces.
		SpannableString spanStr = new SpannableString("礼物可增加热度a，冲进更高更强区");
		Bitmap tipsBmp = BitmapUtil.decodeResource(getResources(), R.drawable.ktv_tips_hot);
		View contentView = activity.getLayoutInflater().inflate(R.layout.ktv_lbs_same_city_opus_list_tips, null);
		TextView conText = (TextView)contentView.findViewById(R.id.tips_text);
		// With a skin active, the popup background is tinted with the skin's primary colour;
		// otherwise the plain drawable is used.
		if (SkinUtil.isSkinEnabled()) {
			Drawable	showdown_bg = activity.getResources().getDrawable(R.drawable.ktv_popup_showdow_bg_1);
			int bg = SkinResourceManager.getInstance().getColor(SkinColorType.PRIMARY);
			ColorFilter cFilter = SkinResourceManager.getInstance().getColorFilter(bg);
			if (showdown_bg != null) {
				showdown_bg.setColorFilter(cFilter);
				contentView.setBackgroundDrawable(showdown_bg);
			}
		}else{
			contentView.setBackgroundResource(R.drawable.ktv_popup_showdow_bg_1);
		}
		spanStr.setSpan(new TipsImageSpan(getActivity(), tipsBmp), 7, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		conText.setText(spanStr);
		PopupWindow ruleDialog = new PopupWindow(
				contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background drawable together with outside-touchable lets a touch outside the popup
		// dismiss it.
		ruleDialog.setBackgroundDrawable(new BitmapDrawable());
		ruleDialog.setFocusable(true);
		ruleDialog.setOutsideTouchable(true);
		ruleDialog.showAsDropDown(helpView);
	}

	/**
	 * Starts a load for a level; when visible is false it closes the footer and hands off to
	 * reloadSelectedLevel instead.
	 */
	private void loadOpusPage(final int page,final int level) {
		dataPending = false;
		// Captured at request time, so onFail judges by whether this was the level's first load
		// even if the flag has changed since.
		final boolean requestCache = needRefresh[level];
		if(!visible){
			listView.loadFinish(false);
			listView.hiddenFootLoading();
			reloadSelectedLevel();
		}
		else{
			requesting = true;
			OpusListRequest request = new OpusListRequest(activity);
			OpusListRequest.Callback callback = new OpusListRequest.Callback() {
				
				@Override
				public void onSuccess(SLBSOpus slbsOpusInfo) {
					Message msg = new Message();
					msg.what = 1;
					msg.obj = slbsOpusInfo;
					msg.arg1 = level;
					msg.arg2 = page;
					// The result goes to case 1 of handleMessage, with the level in arg1 and the
					// page in arg2.
					sendMessageExcuteAfterFirstStart(getUiHandler(), msg);
				}
				
				@Override
				public void onFail(int errorCode, String errorMessage, ProtocolError error) {
					if(selectedLevel == level){
						errorText = errorMessage;
						if(TextUtils.isEmpty(errorMessage)){
							errorText = getResources().getString(R.string.ktv_load_data_fail);
						}
						requesting = false;
						hideLoadingState();
						// A failed first load shows the empty view and clears needRefresh, so the
						// next load for the level goes by location.
						if(requestCache){
							emptyLayout.showEmpty();
							needRefresh[selectedLevel] =false;
							listView.onRefreshing();
						}else{
							// A failed page 1 with nothing shown becomes a full error view with
							// pulling disabled; otherwise the items shown stay and a toast reports
							// the failure.
							if(page == 1 && adapter.isEmpty()){
								listView.setMode(PullToRefreshBase.Mode.DISABLED);
								showNetworkError();
							}else{
								listView.hiddenFootLoading();
								showLoadError(errorCode,errorMessage,error);
							}
						}
					}
				}
			};
			// Levels are sent 1-based, so tab index 0 is requested as level 1.
			if(needRefresh[level]){
				request.requestByLevel(selectedLevel + 1, page, OPUS_COUNT, callback);
			}else{
				request.requestByLocation(page, OPUS_COUNT, LbsUtils.getLongitude(), LbsUtils.getLatitude(), selectedLevel + 1, callback);
			}
			
		}
	}

	/**
	 * Puts a non-empty page into the adapter and the level's cache; cache is the level's
	 * needRefresh value as read by handleMessage.
	 */
	private void applyOpusList(List<LBSOpus> opusInfo,boolean cache,int page){
		Logger.debug(tag,"isCache:" + cache);
		// A first-load result always replaces the list, whatever its page number.
		if(cache){
			adapter.setList(opusInfo);
			listView.hiddenFootLoading();
			opusLists.get(selectedLevel).clear();
			if(!ActivityUtils.isNetworkAvailable(activity)){
				ToastUtil.show(activity,"似乎没有网络哦");
			}
			else if(!visible){
				showLocationError();	
			}
			needRefresh[selectedLevel] = false;
		}
		else{
			// Later loads replace the list on page 1, as after a pull-down, and append on any
			// other page.
			if(page == 1){
				adapter.setList(opusInfo);
				opusLists.get(selectedLevel).clear();
			}else{
				adapter.addData(opusInfo);
			}
		}
		pageIndexes[selectedLevel] ++;
		opusLists.get(selectedLevel).addAll(opusInfo);
		emptyLayout.hideAllView();
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		// Example: 48 items leaves loading open and hasMore false; 30 items calls loadFinish(true)
		// and marks the level finished.
		listView.loadFinish(opusInfo.size() == OPUS_COUNT ? false : true);
		hasMore[selectedLevel] = opusInfo.size() == OPUS_COUNT ? false : true;
		if(cache){
			listView.onRefreshing();
		}
	}

	private void showNetworkError() {
		// Uses the service-error text by default and the no-network text when offline.
		String erroMsg = getString(R.string.ktv_service_error);
		if (!ActivityUtils.isNetworkAvailable(activity)) {
			erroMsg = getString(R.string.ktv_load_data_no_network);
		}
		emptyLayout.setErrorMessage(erroMsg);
		emptyLayout.showError();
	}

	private void showLoadError(int errorCode,String errorMessage, ProtocolError error) {
		String erroMsg = getString(R.string.ktv_load_data_fail);
		// Always a toast, so the items already shown stay.
		if (!ActivityUtils.isNetworkAvailable(activity)) {
			erroMsg = "似乎没有网络哦";
		}
		ToastUtil.showError(activity, erroMsg);
	}

	/**
	 * Opens the play screen for a tapped work; the adapter calls onCitySelected with the work's
	 * id, hash and owner.
	 */
	private class PlayOpusListener implements CitySelectListener {

		private int sourceType = 0;

		public PlayOpusListener(int source) {
			sourceType = source;
		}

		@Override
		public void onCitySelected(long opusId, String opusHash,int userId) {
			Bundle bundle = new Bundle();
			bundle.putLong("PLAY_OPUS_ID_KEY", opusId);
			bundle.putInt("PLAY_OWNER_ID_KEY", userId);
			// The opus hash is stored under PLAY_OPUS_NAME_KEY.
			bundle.putString("PLAY_OPUS_NAME_KEY", opusHash);
			bundle.putInt("PLAY_OPUS_FROM_TYPE", sourceType);
			startFragment(PlayOpusFragment.class, bundle);
		}
	}

	private void releaseImageCache() {
		imageCache.c();
		imageCache.f();
	}

	private void reloadSelectedLevel() {
		// Always page 1 of the selected level, handled by case 2 of handleMessage.
		autoLoad = false;
		requestOpusPage(1, selectedLevel);
	}

	private void showLocationError() {
		int locationCode = 0;
		// Code 1 means location services are off; code 2 means they are on yet the location-based
		// list could not be shown.
		if(!LbsUtils.isLocationEnabled()){
			locationCode = 1;
		}
		else {
			locationCode = 2;
		}
		emptyLayout.setErrorDrawable(R.drawable.ktv_location_failed);
		// With no cached items for the tab, a full-page error replaces the list and pulling is
		// disabled; otherwise the items stay, a toast explains, and pull-down is re-enabled.
		if (isSelectedLevelEmpty()) {
			if (locationCode == 1) {
				emptyLayout.setErrorMessage(getResources().getString(R.string.lbs_error_location_not_open));
			} else if (locationCode == 2) {
				emptyLayout.setErrorMessage(getResources().getString(R.string.lbs_error_network));
			}
			emptyLayout.showError();
			listView.setMode(PullToRefreshBase.Mode.DISABLED);
		} else {
			if (locationCode == 1) {
				ToastUtil.show(activity, getResources().getString(R.string.lbs_error_location_not_open));
			} else if (locationCode == 2) {
				ToastUtil.show(activity, getResources().getString(R.string.lbs_error_network_no_icon));
			}
			emptyLayout.hideAllView();
			listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}
	}
	/**
	 * Level-only request used whenever visible is false; it posts message 2 with the level in arg1
	 * and no page number.
	 */
	private void requestOpusPage(final int page,final int level){
		OpusListRequest request = new OpusListRequest(activity);
		OpusListRequest.Callback callback = new OpusListRequest.Callback() {
			@Override
			public void onSuccess(SLBSOpus slbsOpusInfo) {
				Message msg = new Message();
				msg.what = 2;
				msg.obj = slbsOpusInfo;
				msg.arg1 = level;				
				sendMessageExcuteAfterFirstStart(getUiHandler(), msg);
			}

			@Override
			public void onFail(int errorCode, String errorMessage, ProtocolError error) {
				if(selectedLevel == level){
					// A failure still clears needRefresh and closes paging, so later loads for the
					// level go by location.
					needRefresh[selectedLevel] = false;
					listView.loadFinish(true);
					if(!ActivityUtils.isNetworkAvailable(activity)){
						showNetworkError();
					}else{
						showLocationError();
					}
				}
			}
		};
		// Builds the request from selectedLevel; the level parameter only tags the result and
		// gates the failure handling.
		request.requestByLevel(selectedLevel + 1, page, OPUS_COUNT, callback);
	}

	private boolean isSelectedLevelEmpty(){
		return OpusListUtils.isEmpty(opusLists.get(selectedLevel));
	}

	@Override
	public void onDestroyView() {
		// Releases the image cache and drops queued results so no handler code touches the
		// destroyed views.
		super.onDestroyView();
		releaseImageCache();
		cancelPendingMessages();
	}

	
}
