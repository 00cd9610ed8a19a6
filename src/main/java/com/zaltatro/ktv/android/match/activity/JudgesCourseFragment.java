/*
 * Shows one player's judge vote history as an expandable list, under a header with that player's
 * vote count, win rate and medal. onViewCreated reads the player id, sex and any JudgeInfo from
 * the saved state or the arguments, then builds the views and the header and fills the header from
 * JudgeInfo, fetching it only when it is absent. The history request is sent on first start:
 * success fills the adapter and opens the first day, an empty result shows a message, and failure
 * shows an error. The noDataShown flag ties the two requests together, so the empty message is
 * rebuilt once JudgeInfo arrives. Scrolling fades the title bar in over the header's height.
 */
package com.zaltatro.ktv.android.match.activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.skinpro.manager.SkinResourceManager;
import com.zaltatro.common.utils.ActivityUtils;
import com.zaltatro.ktv.framework.common.util.NumberUtil;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.common.volley.toolbox.f;
import com.zaltatro.dto.sing.match.JudgeInfo;
import com.zaltatro.dto.sing.song.newsongs.JudgeDaySummary;
import com.zaltatro.dto.sing.song.newsongs.JudgeDaySummaryList;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.app.WebPageRouter;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.constant.ConfigKeyConstants;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.dialog.TipPopup;
import com.zaltatro.ktv.android.common.account.KtvAccount;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.match.adapter.JudgeMyVotedParentAdapter;
import com.zaltatro.ktv.android.match.helper.MatchHelperUtil;
import com.zaltatro.ktv.android.protocol.common.ProtocolError;
import com.zaltatro.ktv.android.protocol.judge.JudgeInfoProtocol;
import com.zaltatro.ktv.android.protocol.judge.JudgeVoteHistoryProtocol;
import com.zaltatro.ktv.framework.common.util.DisplayUtil;

import java.util.List;

/**
 * @Description: 投票历程
 */
public class JudgesCourseFragment extends KtvBaseTitleFragment implements
		View.OnClickListener, AbsListView.OnScrollListener {

	private ExpandableListView listView;
	private KtvEmptyView emptyView;
	private JudgeMyVotedParentAdapter adapter;
	/**
	 * Whose history is shown; comparing it with KtvAccount.getPlayerId() picks the own-page or the
	 * guest texts and title.
	 */
	private int playerId;
	/**
	 * Only the value 1 gives the "他" title; any other value, including the default 0 when the key
	 * is absent, gives "她".
	 */
	private int sex;
	private JudgeVoteHistoryProtocol requester;
	private View headView;
	private Button emptyButton;

	private TextView worksCountText,worksCountTipText;
	private TextView niceText,niceTipText;
	private ImageView medalIcon;
	private TextView medalDayText;
	private TextView ruleText;

	private int skinColor;

	private JudgeInfo judgeInfo;
	private f imageLoader;

	/**
	 * 108dp in pixels, not counting the bars; scrolling this far makes the title bar fully opaque.
	 */
	private int headHeight;

	/**
	 * Set by showNoData and cleared on each history success, so a late JudgeInfo result knows to
	 * rebuild the empty message.
	 */
	private boolean noDataShown;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
	}

	/**
	 * 初始化参数
	 */
	private void initData() {
		skinColor = SkinResourceManager.getInstance().getColor("skin_title", R.color.skin_title);
		imageLoader = new f(this.activity, "ktv_image");
		imageLoader.b(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(
				R.layout.ktv_judges_course_fragment, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Bundle args = getArguments();
		// A restored bundle wins over the arguments. onSaveInstanceState stores the player id, sex
		// and JUDGE_INFO.
		readArguments(savedInstanceState != null ? savedInstanceState : args != null ? args : new Bundle());
		// The order matters: initTitle sets ruleText, which bindListeners uses, and initViews must
		// build the header views before loadJudgeInfo can bind into them.
		initTitle();
		initViews(view);
		bindListeners();
		loadJudgeInfo();
	}

	/**
	 * 初始化面板
	 */
	private void initTitle() {
		// initDelegates must run before any getTitleDelegate() call.
		initDelegates();
		getTitleDelegate().showBackButton();

		getTitleDelegate().getTitleBar().setBackgroundColor(skinColor);
		ruleText = getTitleDelegate().getRightTextView();
		ruleText.setText(R.string.ktv_judge_medal_rule);
		ruleText.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean hasMenu() {
		return false;
	}

	/**
	 * 初始化控件
	 * 
	 * @param view
	 */
	private void initViews(View view) {
		listView = (ExpandableListView) view
				.findViewById(R.id.ktv_judges_course_list_view);
		emptyView = (KtvEmptyView) view.findViewById(R.id.ktv_match_empty);
		emptyButton = emptyView.getEmptyButton();
		// Stays in loading state until the history request succeeds or fails.
		emptyView.showLoading();
		// 添加列表头部
		headView = LayoutInflater.from(this.activity).inflate(
				R.layout.ktv_judges_course_list_head, null);

		worksCountText = (TextView) headView
				.findViewById(R.id.ktv_judges_course_works_count);
		
		worksCountTipText = (TextView) headView
				.findViewById(R.id.ktv_judges_course_works_count_tip);
		
		niceText = (TextView) headView.findViewById(R.id.ktv_judges_course_nicety);
		
		niceTipText = (TextView) headView.findViewById(R.id.ktv_judges_course_nicety_tip);
		
		medalIcon = (ImageView) headView.findViewById(R.id.ktv_judge_result_show_icon);
		medalDayText = (TextView) headView.findViewById(R.id.ktv_media_left_day);

		AbsListView.LayoutParams headParams = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
		// From API 19 the header also covers the status bar, so list content starts below the bars
		// drawn over it; e.g. status 24dp + title 48dp + 108dp gives a 180dp header, while
		// headHeight stays 108dp.
		if (Build.VERSION.SDK_INT >= 19) {
			headParams.height = (int) (DisplayUtil
					.getStatusBarHeight(this.getActivity())
					+ DisplayUtil.getTitleBarHeight(this.getActivity()) + DisplayUtil
						.dip2px(this.getActivity(), 108f));

			headHeight = DisplayUtil.dip2px(this.getActivity(), 108f);
		} else {

			headParams.height = (int) (DisplayUtil.getTitleBarHeight(this.getActivity()) + DisplayUtil
					.dip2px(this.getActivity(), 108f));

			headHeight = DisplayUtil.dip2px(this.getActivity(), 108f);
		}

		headView.setLayoutParams(headParams);

		// The header and footer are added before setAdapter, which older ListView versions
		// require.
		listView.addHeaderView(headView);

		View footView = LayoutInflater.from(this.activity).inflate(
				R.layout.ktv_judges_course_list_foot, null);
		listView.addFooterView(footView);
		adapter = new JudgeMyVotedParentAdapter(this.activity, this,
				imageLoader, listView);
		listView.setAdapter(adapter);
		listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		// playerId is already set here because readArguments runs before initViews.
		adapter.setMatchId(playerId);
		medalIcon.setOnClickListener(this);
		medalDayText.setOnClickListener(this);
	}

	/**
	 * 绑定相应的事件
	 */
	private void bindListeners() {
		// The button may be absent from the empty view. showNoData later shows it only on the
		// player's own page.
		if (emptyButton != null) {
			emptyButton.setVisibility(View.VISIBLE);
			emptyButton.setText(R.string.ktv_get_judges_fail_empty_btn_text);
			emptyButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 进入我要投票列表
					startFragmentFromRecent(JudgesMainFragment.class, null);
				}
			});
		}

		emptyView.setErrorViewClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retry reloads both parts; loadJudgeInfo skips the network when JudgeInfo is
				// already held.
				emptyView.showLoading();
				loadJudgeInfo();
				requestData();
			}
		});
		
		listView.setOnScrollListener(this);
		ruleText.setOnClickListener(this);

	}

	@Override
	public AbsListView getContentListView() {
		// Before the views exist, this falls back to the base class list.
		return listView != null ? listView : super.getContentListView();
	}

	/**
	 * 读取外部传入的参数
	 * 
	 * @param arguments
	 *            savedInstanceState
	 */
	private void readArguments(Bundle arguments) {
		// From onViewCreated this is never null, because a fresh Bundle is passed when there is no
		// state and no arguments. Without a player id the page shows the signed-in player.
		// requester is created only here, so requestData depends on this having run.
		if (arguments != null) {
			if (arguments.containsKey("ktv_judge_player_id")) {
				playerId = arguments.getInt("ktv_judge_player_id");
			} else {
				// 播放者ID
				playerId = KtvAccount.getPlayerId();
			}
			if (arguments.containsKey("ktv_judge_sex")) {
				sex = arguments.getInt("ktv_judge_sex");
			}
			requester = new JudgeVoteHistoryProtocol(this.activity);

			if (arguments.containsKey(KtvIntent.JUDGE_INFO)) {
				judgeInfo = arguments.getParcelable(KtvIntent.JUDGE_INFO);
			}

		}
	}

	@Override
	public void onFragmentFirstStart() {
		super.onFragmentFirstStart();
		// requestData uses the requester that readArguments created.
		requestData();
	}

	/**
	 * 加载数据
	 */
	private void requestData() {

		requester.request(playerId, new JudgeVoteHistoryProtocol.Callback() {

			@Override
			public void onSuccess(JudgeDaySummaryList summaryList) {

				// Clears the flag first; showNoData below may set it again.
				noDataShown = false;
				emptyView.hideAllView();
				listView.setVisibility(View.VISIBLE);

				// A null body is handled like an empty list: the list stays visible and the empty
				// message is shown.
				if (summaryList == null) {
					showListWithBackground();
					showNoData();
				} else {
					showListWithBackground();

					adapter.setJudgeSummaryList(summaryList);
					adapter.notifyDataSetChanged();
					
					// A null or empty day list shows the empty message. The first group is
					// expanded only when that day has vote details.
					if(summaryList.getJudgeDaySummaryList() != null && summaryList.getJudgeDaySummaryList().size() > 0){
						List<JudgeDaySummary> list = summaryList.getJudgeDaySummaryList();
						//默认展示第一天的数据
						if(list.get(0).getJudgeVoteDetailList() != null && list.get(0).getJudgeVoteDetailList().size() > 0)
							listView.expandGroup(0);
					} else {
						showNoData();
					}
					 
				}

			}

			@Override
			public void onFail(int what, String message, ProtocolError error) {

				showError(message);

			}
		});
	}

	/**
	 * 没有数据
	 */
	private void showNoData() {

		// Message choice: on the own page a vote count of 0 gives ktv_get_judges_fail_tips, and
		// otherwise ktv_get_judges_no_data_tips. For a guest, a count of 5 gives the guest no-data
		// text, and 0 gives the guest no-judges text.
		noDataShown = true;
		String message = getString(R.string.ktv_get_judges_no_data_tips);
		emptyView.setEmptyMessage(message);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) emptyView
				.getLayoutParams();
		// The cast assumes the empty view sits in a RelativeLayout; it is pushed 150dp down.
		params.topMargin = DisplayUtil.dip2px(this.activity, 150f);
		emptyView.getEmptyView().setPadding(0, 0, 0, 0);

		// judgeInfo may still be loading here, in which case the vote count is treated as 0 until
		// it arrives and this message is shown again.
		int judgeNum = judgeInfo == null ? 0 : judgeInfo.getTotalNum();

		// Hidden by default and shown again only when the page belongs to the signed-in player.
		emptyButton.setVisibility(View.GONE);
		if (playerId == KtvAccount.getPlayerId()) {

			emptyButton.setVisibility(View.VISIBLE);
			// 如果投票数为0，显示无投票记录
			if (judgeNum <= 0) {
				message = getString(R.string.ktv_get_judges_fail_tips);
				emptyView.setEmptyMessage(message);
			}
		} else {
			if (judgeNum > 0) {
				message = getString(R.string.ktv_guest_get_judges_no_data_tips);

			} else {
				message = getString(R.string.ktv_guest_no_judges_tips);

			}
		}
		emptyView.setEmptyMessage(message);

		emptyView.showEmpty();
	}

	/**
	 * 显示内容：背景色为实色
	 */
	private void showContent() {

		// Used before an error: the title bar becomes solid because the error view has no header
		// behind it.
		listView.setVisibility(View.VISIBLE);
		getTitleDelegate().getTitleBar().setBackgroundColor(skinColor);

	}

	/**
	 * 显示内容：背景色为透明
	 */
	private void showListWithBackground() {

		// The title bar becomes fully transparent over the header; onScroll raises its alpha from
		// here.
		listView.setVisibility(View.VISIBLE);

		getTitleDelegate().getTitleBar().setBackgroundColor(
				com.zaltatro.common.skinpro.util.SkinColorUtil.applyAlpha(skinColor, 0.f));

	}

	/**
	 * 更新导航栏透明度
	 * 
	 * @param headTop
	 */
	private void updateTitleAlpha(int headTop) {

		// The magnitude of the header's top offset over headHeight, capped at 1. E.g. headHeight
		// 300: a top of -150 gives 0.5, and -450 gives 1.5, which is capped to 1.
		float alpha = Math.abs(headTop * 1.f / headHeight);
		alpha = alpha > 1 ? 1 : alpha;

		// 设置导航透明
		getTitleDelegate().getTitleBar().setBackgroundColor(
				com.zaltatro.common.skinpro.util.SkinColorUtil.applyAlpha(skinColor, alpha));

	}

	/**
	 * 显示错误信息
	 * 
	 * @param message
	 */
	public void showError(String message) {

		// With nothing in the adapter, the full error view with retry is shown; otherwise only a
		// toast. With no network, each branch swaps in its own offline text.
		if (adapter == null || adapter.isEmpty()) {

			if (!ActivityUtils.isNetworkAvailable(this.activity)) {
				message = getString(R.string.ktv_service_error_no_net);
			}
			showContent();
			emptyView.setErrorMessage(message);
			emptyView.showError();
		} else {
			if (!ActivityUtils.isNetworkAvailable(this.activity)) {
				message = getString(R.string.comm_no_network);
			}
			ToastUtil.show(this.activity, message);
		}
		// The list is hidden in both branches.
		listView.setVisibility(View.GONE);
	}

	/**
	 * 加载评委信息
	 */
	private void loadJudgeInfo() {

		// Fetches only when JudgeInfo did not come from the saved state or the arguments. A failed
		// or null result leaves the header unbound.
		if (judgeInfo == null) {
			JudgeInfoProtocol dataRequest = new JudgeInfoProtocol(activity);
			dataRequest.request(playerId, false, new JudgeInfoProtocol.Callback() {

				@Override
				public void onSuccess(JudgeInfo judgeInfo) {
					if (judgeInfo != null) {
						JudgesCourseFragment.this.judgeInfo = judgeInfo;
						bindJudgeInfo();
						// Rebuilds an already shown empty message now that the real vote count is
						// known.
						if (noDataShown) {
							showNoData();
						}
					}

				}

				@Override
				public void onFail(int errorCode, String errorMsg,
						ProtocolError error) {
				}
			});
		} else {
			bindJudgeInfo();
		}

	}

	/**
	 * 绑定头部的信息
	 */
	private void bindJudgeInfo() {
		String title;
		// The signed-in player sees the fixed title; for others the pronoun follows sex.
		if (playerId == KtvAccount.getPlayerId()) {
			title = getString(R.string.ktv_course_of_judges);
		} else {

			title = sex == 1 ? "他的投票" : "她的投票";
		}

		getTitleDelegate().setTitle(title);

		worksCountText.setText(MatchHelperUtil.formatCount(judgeInfo
				.getTotalNum()));
		// The win rate goes through NumberUtil.toFloat with a default of 0f, and the int cast
		// truncates it, so 87.6 shows as 87.
		niceText.setText(String.valueOf((int) NumberUtil.toFloat(
				judgeInfo.getWinRate(), 0f)));
		
		int medalResourceId = MatchHelperUtil.getMedalIconRes(judgeInfo.getJudgeMedal());
		// A positive resource id means a medal is held. setTextSize(float) takes sp, and the
		// numbers shrink to make room for the icon and the day text.
		if(medalResourceId > 0){
			//当前拥有勋章
			medalIcon.setImageResource(medalResourceId);
			medalIcon.setVisibility(View.VISIBLE);
			medalDayText.setVisibility(View.VISIBLE);
			medalDayText.setText(getString(R.string.ktv_judge_media_day_tip, judgeInfo.getJudgeMedalDay()));
			medalIcon.setOnClickListener(this);
			
			//调整字体大小
			niceText.setTextSize(24);
			worksCountText.setTextSize(24);
			niceTipText.setTextSize(11);
			worksCountTipText.setTextSize(11);
		}else{
			medalIcon.setVisibility(View.GONE);
			medalDayText.setVisibility(View.GONE);
			//调整字体大小
			niceText.setTextSize(36);
			worksCountText.setTextSize(36);
			niceTipText.setTextSize(12);
			worksCountTipText.setTextSize(12);
		}

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Saves the keys readArguments reads, so a restore keeps the same player and reuses
		// JudgeInfo instead of fetching it again.
		outState.putInt("ktv_judge_player_id", playerId);
		outState.putInt("ktv_judge_sex", sex);
		if (judgeInfo != null) {
			outState.putParcelable(KtvIntent.JUDGE_INFO, judgeInfo);
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onClick(View v) {

		int id = v.getId();
		
		// The medal icon and its day text open the same popup. Low-density screens get a shorter
		// string, filled with the medal name and the day count.
		if (id == R.id.ktv_judge_result_show_icon
				|| id == R.id.ktv_media_left_day) {
			
			if (judgeInfo != null && activity != null) {
				//显示勋章说明
				String message = getString(
						!TipPopup
								.isLowDensity(activity) ? R.string.ktv_judge_medal_time_tips
								: R.string.ktv_judge_medal_time_tips_in_sscreen,
						MatchHelperUtil.getMedalName((Context) activity, judgeInfo
								.getJudgeMedal()), judgeInfo.getJudgeMedalDay());
				
				
				TipPopup.showTipsFull(activity, v, message, 0, 0,
						R.drawable.ktv_popup_achievement_bg,
						R.layout.ktv_bg_center_popup,
						R.id.ktv_bg_center_popup_tips, true);
			}
		}else if(v == ruleText){
			// The rule page address comes from config under JUDGE_MEDAL_RULE.
			WebPageRouter.openUrl(ConfigKeyHelper.getValue(ConfigKeyConstants.JUDGE_MEDAL_RULE), true);
		}

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Listeners are detached along with the view, the image loader is released, and any
		// adapter progress dialog is hidden.
		if (emptyView != null) {
			emptyView.setErrorViewClickListener(null);
		}

		if (emptyButton != null) {
			emptyButton.setOnClickListener(null);
		}

		releaseImageLoader();

		if (adapter != null) {

			adapter.hideProgressDialog();
		}
	}

	private void releaseImageLoader() {
		// imageLoader is created in onCreate, so it is non-null when onDestroyView calls this.
		imageLoader.c();
		imageLoader.f();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// The header is list position 0; once it scrolls out of view, -headHeight is passed, which
		// gives full opacity.
		if (firstVisibleItem == 0) {
			updateTitleAlpha(headView.getTop());
		} else {
			updateTitleAlpha(-headHeight);
		}

	}

}
