/*
 * Shows a user's zone page: a profile header above three scrollable tabs (works, forwards,
 * albums), or a sign-in prompt when there is neither a zone id nor a signed-in user. onViewCreated
 * builds and attaches the three child fragments, wires the swipe delegate and header helper, and
 * sets the host/guest role. On resume with a positive zone id, loadAllData starts parallel
 * requests; each callback ends in onDataLoaded, which counts completions, hides the progress
 * dialog once all expected requests are done, and rebuilds tab titles from the shared count
 * fields. EventBus events and attach info also update those counts, while scrolling fades the
 * title bar in.
 */
package com.zaltatro.ktv.android.zone.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.module.pref.PrefUtil;
import com.zaltatro.common.utils.ActivityUtils;
import com.zaltatro.common.utils.Logger;
import com.zaltatro.ktv.android.common.span.StringUtil;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.common.volley.toolbox.f;
import com.zaltatro.common.widget.KGProgressDialog;
import com.zaltatro.dto.sing.player.MyZoneHomeInfoEntity;
import com.zaltatro.dto.sing.player.UserAttachInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.event.ZoneNewFlagEvent;
import com.zaltatro.ktv.android.event.album.ZoneAlbumChangeEvent;
import com.zaltatro.ktv.android.common.activity.KtvBaseCanScrollFragment;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.role.UserRole;
import com.zaltatro.ktv.android.common.account.KtvAccount;
import com.zaltatro.ktv.android.common.delegate.KtvSwipeDelegate;
import com.zaltatro.ktv.android.common.span.SpanHelper;
import com.zaltatro.ktv.android.common.user.KtvPlayerInfoEntity;
import com.zaltatro.ktv.android.common.user.LoginHelper;
import com.zaltatro.ktv.android.common.widget.scrollable.CanScrollVerticallyDelegate;
import com.zaltatro.ktv.android.common.widget.scrollable.OnScrollChangedListener;
import com.zaltatro.ktv.android.common.widget.scrollable.ScrollableLayout;
import com.zaltatro.ktv.android.dynamic.KtvSwipeBaseFragment;
import com.zaltatro.ktv.android.protocol.common.ProtocolError;
import com.zaltatro.ktv.android.protocol.zone.AttachInfoRequest;
import com.zaltatro.ktv.android.protocol.zone.ZoneHomeInfoRequest;
import com.zaltatro.ktv.android.song.entity.LocalSongInfo;
import com.zaltatro.ktv.android.zone.helper.UserInfoLoader;
import com.zaltatro.ktv.android.zone.helper.ZoneHomeHeader;
import com.zaltatro.ktv.android.zone.helper.ZoneMoreMenuHelper;
import com.zaltatro.ktv.android.zone.model.ZoneSizeEvent;
import com.zaltatro.ktv.android.zone.model.ZoneTimestampEvent;
import com.zaltatro.ktv.util.StatHelper;
import com.zaltatro.ktv.framework.dao.LocalSongDao;
import com.zaltatro.ktv.framework.service.BackgroundServiceUtil;
import com.zaltatro.common.userCenter.UserCenterInfo;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 个人空间主页
 */
public class ZoneHomeFragment extends KtvBaseTitleFragment
		implements View.OnClickListener, KtvSwipeDelegate.Callback {
	// 未登录状态
	private View notLoginLayout;
	private ImageView notLoginIcon;
	private Button notLoginButton;
	// 可滚动布局
	private ScrollableLayout scrollableLayout;
	// 滑动Fragment
	private KtvBaseCanScrollFragment[] scrollFragments;
	/**
	 * Each of these also fills a slot in scrollFragments, and the casts in updateFragmentIds and
	 * applyUserInfo require these concrete types.
	 */
	private KtvBaseCanScrollFragment opusFragment;//我的作品
	private KtvBaseCanScrollFragment forwardFragment;//转发
	private KtvBaseCanScrollFragment albumFragment;//专辑
	// 交互辅助类
	private KtvSwipeDelegate swipeDelegate;
	/**
	 * The header's measured height, minus the title bar height, becomes the outer layout's maximum
	 * scroll.
	 */
	private View userInfoHead;

	// 更多菜单
	private View moreButton;
	/**
	 * Created before initFragments so every tab fragment and the header helper share one instance;
	 * released and nulled in onDestroyView.
	 */
	private f avatarLoader;
	private ZoneHomeHeader headerHelper;
	private ZoneMoreMenuHelper moreMenuHelper;//更多操作菜单
	protected KGProgressDialog progressDialog;
	/**
	 * Started lazily by getHandlerLooper and quit in onDestroyView.
	 */
	protected HandlerThread handlerThread;
	private static final String TAG = "ZoneHomeFragment";
	/**
	 * 0 means no zone id was passed in; onLoginChanged then adopts the signed-in user's player id.
	 */
	private int zonePlayerId;
	private boolean requesting = false;
	/**
	 * Last applied title alpha, from 0 to 1, kept so a skin change can reapply the same fade.
	 */
	private float titleAlpha = 0.0F;
	/**
	 * Stays 0 until the header is laid out; the scroll listener skips fading while it is 0,
	 * avoiding a division by zero.
	 */
	private int titleHeight = 0;
	private int titleSkinColor;
	/**
	 * 头部布局监听
	 */
	private LayoutListener layoutListener;
	/**
	 * Removes layoutListener from the view tree when the header detaches.
	 */
	private AttachStateListener attachListener;

	private UserRole userRole = UserRole.HOST;// 默认为主人
	private int selectedTab = 0;// 默认是选中主页，
	/**
	 * Reset by loadAllData and incremented by each request callback; compared against 3 for a host
	 * and 2 for a guest.
	 */
	private int loadedCount = 0;// 已完成的加载请求数
	private final int tabCount = 3;
	private KtvPlayerInfoEntity playerInfo;
	private UserCenterInfo userCenterInfo;
	/**
	 * The three tab counts are read only by buildTabTitles, so any change must be followed by
	 * swipeDelegate.updateTitles.
	 */
	private int opusCount = 0;//我的作品
	private int forwardCount = 0;
	private int albumCount = 0;
	/**
	 * Filled from the home-info response and handed to the settings page from the more button.
	 */
	private int receivedSongNum = 0;
	private int initiateSongNum = 0;
	private int favOpusNum = 0;

	/**
	 * When set, data also loads on first start, not only on resume.
	 */
	private boolean replaceOpenFragment = false;
	private List<CharSequence> tabTitles;

	/** Nothing else tells the page of a sign-in: the sign-in it starts shows the signed-in zone. */
	private final Runnable loginChanged = new Runnable() {
		@Override
		public void run() {
			onLoginChanged();
		}
	};

	/**
	 * Fragments need a public no-argument constructor so the framework can recreate them.
	 */
	public ZoneHomeFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ApmManager.getInstance().start(ApmDataEnum.ZONE_HOME_CREATE, -2L);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null parent, so the root's layout attributes are not resolved against
		// the container.
		return inflater.inflate(R.layout.ktv_zone_home_fragment, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		SpanHelper.init(activity);
		int fromType = getArguments().getInt("comeFrom", 0);
		if (fromType == 1) {
			StatHelper.onEvent(activity, "ktv_outside_frd_sing");
		}
		// A missing key gives 0, the "own zone" case handled by updateUserRole and onLoginChanged.
		zonePlayerId = getArguments().getInt("zone_player_id");
		selectedTab = getArguments().getInt("key_selected_tab", 0);
		replaceOpenFragment = getArguments().getBoolean("replace_open_fragment", false);
		titleSkinColor = com.zaltatro.common.skinpro.manager.SkinResourceManager.getInstance()
				.getColor("skin_title", R.color.skin_title);
		// Order matters: initFragments needs avatarLoader, initViews reads scrollFragments.length
		// and creates swipeDelegate, and playerInfo must exist before any user info is applied.
		initAvatarLoader();
		initFragments();
		attachTabFragments();
		initViews(view);
		playerInfo = new KtvPlayerInfoEntity();
		playerInfo.playerId = zonePlayerId;
		// 设置交互
		tabTitles = buildTabTitles();
		KtvSwipeDelegate.Builder builder = new KtvSwipeDelegate.Builder();
		// Tab order must match the scrollFragments indices and the 0/1/2 codes handled in the
		// ZoneSizeEvent handler.
		builder.addTab(scrollFragments[0], tabTitles.get(0), "fragment_tag_opus");
		builder.addTab(scrollFragments[1], tabTitles.get(1), "fragment_tag_forward");
		builder.addTab(scrollFragments[2], tabTitles.get(2), "fragment_tag_album");
		swipeDelegate.setup(builder);
		// The header helper is created before updateUserRole so the role is passed to it on this
		// first call.
		initHeaderHelper();
		updateUserRole();
		// 添加监听
		initScrollListeners();
		// 显示默认Tab页内容
		swipeDelegate.switchTab(selectedTab, false);
		// 手动触发，显示内容
		KtvBaseCanScrollFragment scrollFragment = scrollFragments[selectedTab];
		// The selected tab is marked visible directly as well as through switchTab.
		if (scrollFragment != null) {
			scrollFragment.setTabVisible(true);
		}
		if (userRole == UserRole.GUEST) {
			StatHelper.onEvent(activity, "ktv_theirs_information");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt("key_selected_tab", selectedTab);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onNewBundle(Bundle arguments) {
		super.onNewBundle(arguments);
		// The delegate may not have that tab yet, so switching is skipped until it does.
		if (isAlive() && swipeDelegate.getTab(selectedTab) != null) {
			swipeDelegate.switchTab(selectedTab, false);
		}
	}

	@Override
	public void scrollToTop() {
		// The inner list scrolls first; the outer layout is reset 100 ms later so the header fully
		// reappears.
		if (selectedTab >= 0 && selectedTab < scrollFragments.length
				&& scrollFragments[selectedTab] != null) {
			scrollFragments[selectedTab].scrollToTop();
		}
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				scrollableLayout.scrollTo(0, 0);
			}
		}, 100);
	}

	public void selectTab(int selectedTab) {
		// Only acts on a real change; every live child is told whether it is now the visible tab,
		// e.g. selecting 2 hides 0 and 1.
		if (this.selectedTab != selectedTab) {
			setSelectedTab(selectedTab);
			for (int i = 0; i < scrollFragments.length; i++) {
				KtvSwipeBaseFragment fragment = scrollFragments[i];
				if (fragment != null && fragment.isAlive()) {
					if (selectedTab == i) {
						fragment.setTabVisible(true);
					} else {
						fragment.setTabVisible(false);
					}
				}
			}
		}
	}

	private void initViews(View view) {
		initTitleBar(view);
		if (getArguments() != null) {
			selectedTab = getArguments().getInt("key_selected_tab", 0);
		}
		notLoginLayout = view.findViewById(R.id.not_login_layout);
		notLoginIcon = (ImageView) view.findViewById(R.id.not_login_layout_icon);
		notLoginButton = (Button) view.findViewById(R.id.not_login_layout_button);
		scrollableLayout = (ScrollableLayout) view
				.findViewById(R.id.ktv_zone_home_scrollable);
		userInfoHead = view.findViewById(R.id.ktv_zone_home_userinfo_head);
		// The sign-in prompt appears only when no zone id was given and no user is signed in;
		// otherwise the loading dialog shows until onDataLoaded hides it.
		if (zonePlayerId == 0 && KtvAccount.getUserId() == 0) {
			// 未登录
			notLoginLayout.setVisibility(View.VISIBLE);
		} else {
			notLoginLayout.setVisibility(View.GONE);
			scrollableLayout.setVisibility(View.VISIBLE);
			showLoading();
		}
		swipeDelegate = new KtvSwipeDelegate(this, this);
		swipeDelegate.bindViews(R.id.ktv_zone_tab_layout, R.id.ktv_zone_tab_container);
		// Tab count comes from the array built in initFragments, which must run first.
		swipeDelegate.setTabCount(scrollFragments.length);
		moreButton = view.findViewById(R.id.ktv_common_title_three_point_more);
	}

	private void initFragments() {
		scrollFragments = new KtvBaseCanScrollFragment[tabCount];
		opusFragment = new ZoneHomeOpusFragment();
		opusFragment.setAvatarLoader(avatarLoader);
		forwardFragment = new ZoneHomeForwardFragement();
		forwardFragment.setAvatarLoader(avatarLoader);
		albumFragment = new ZoneHomeAlbumFragment();
		albumFragment.setAvatarLoader(avatarLoader);
		// Indices 0, 1 and 2 are the opus, forward and album tabs everywhere in this class.
		scrollFragments[0] = opusFragment;
		scrollFragments[1] = forwardFragment;
		scrollFragments[2] = albumFragment;
		((ZoneHomeAlbumFragment) albumFragment).setHostFragment(this);
	}

	protected void attachTabFragments() {
		// Skips attaching unless all three slots were allocated.
		if (scrollFragments == null || scrollFragments.length != tabCount) {
			return;
		}
		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		for (int i = 0; i < scrollFragments.length; i++) {
			String fragTag = null;
			switch (i) {
			case 0:
				fragTag = "";
				break;
			case 1:
				fragTag = "";
				break;
			case 2:
				fragTag = "";
				break;
			}
			KtvBaseCanScrollFragment fragment = scrollFragments[i];
			if (fragment != null) {
				// A child with no arguments gets a copy of this fragment's arguments, so it sees
				// the same zone id and selected tab.
				if (fragment.getArguments() == null) {
					fragment.setArguments(new Bundle(getArguments()));
				}
				transaction.add(R.id.ktv_zone_tab_container, fragment, fragTag);
			}
		}
		// commitAllowingStateLoss avoids the exception thrown after state is saved;
		// executePendingTransactions adds the children now, before the swipe delegate is set up.
		transaction.commitAllowingStateLoss();
		getChildFragmentManager().executePendingTransactions();
	}

	private void setSelectedTab(int selectedTab) {
		if (this.selectedTab != selectedTab) {
			this.selectedTab = selectedTab;
		}
	}

	private void initHeaderHelper() {
		headerHelper = new ZoneHomeHeader(this, userInfoHead, avatarLoader);
		addDelegate(headerHelper);
		// Kept in a field so AttachStateListener can remove this same instance later.
		if (layoutListener == null) {
			layoutListener = new LayoutListener(this);
		}
		// 添加监听
		userInfoHead.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
		if (attachListener == null) {
			attachListener = new AttachStateListener(this);
		}
		userInfoHead.addOnAttachStateChangeListener(attachListener);
	}

	private void initTitleBar(View view) {
		// Delegates are initialised before the title bar is touched.
		initDelegates();
		getTitleBar().getBackgroundView()
				.setBackgroundResource(R.drawable.ktv_theme_text_bg_top);
		getTitleBar().setDividerVisible(false);
		View backButton = view.findViewById(R.id.ktv_common_title_back);
		backButton.setOnClickListener(this);
	}

	private void initScrollListeners() {
		notLoginButton.setOnClickListener(this);
		moreButton.setOnClickListener(this);
		//捕获触摸滑动事件
		scrollableLayout.setCanScrollVerticallyDelegate(new CanScrollVerticallyDelegate() {

			@Override
			public boolean canScrollVertically(int direction) {
				// The outer layout may scroll only when the current tab's fragment reports it can
				// scroll in that direction.
				return selectedTab >= 0 && scrollFragments != null
						&& selectedTab < scrollFragments.length
						&& scrollFragments[selectedTab] != null
						&& scrollFragments[selectedTab].canScrollVertically(direction);
			}
		});
		scrollableLayout.setOnScrollChangedListener(new OnScrollChangedListener() {
			private int lastScrollY = 0;

			@Override
			public void onScrollChanged(int currentY, int oldY, int maxY) {
				if (currentY != oldY) {
					if (titleHeight != 0) {
						// Alpha grows with scroll over the title height: titleHeight 120 and
						// currentY 60 give 0.5, and currentY 240 gives 2, clamped to 1.
						float alpha = Math.abs(currentY * 1.0F / titleHeight);
						if (alpha > 1) {
							alpha = 1;
						}
						titleAlpha = alpha;
						getTitleBar().getTitleView().setAlpha(alpha);
						getTitleBar().getBackgroundView().setBackgroundColor(
								com.zaltatro.common.skinpro.util.SkinColorUtil.applyAlpha(titleSkinColor, alpha));
					}
				}
			}
		});
	}

	/**
	 * Called only when the zone id is known, so each tab loads that user's content.
	 */
	private void updateFragmentIds() {
		((ZoneHomeOpusFragment) opusFragment).setPlayerId(zonePlayerId);
		((ZoneHomeForwardFragement) forwardFragment).setPlayerId(zonePlayerId);
		((ZoneHomeAlbumFragment) albumFragment).setPlayerId(zonePlayerId);
	}

	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		if (viewId == R.id.not_login_layout_button) {
			// 登录
			LoginHelper.runAfterLogin(activity, loginChanged);
		} else if (viewId == R.id.ktv_common_title_three_point_more) {
			// The guest menu is built once, on first tap; if user info arrives later,
			// updateHelpers fills it in.
			if (userRole == UserRole.GUEST) {
				if (moreMenuHelper == null) {
					moreMenuHelper = new ZoneMoreMenuHelper(activity, this, getHandlerLooper());
					if (userCenterInfo != null) {
						moreMenuHelper.setUserInfo(zonePlayerId, userCenterInfo.getGender(), userCenterInfo.getNickName());
						moreMenuHelper.setUserId(userCenterInfo.getUserId());
					}
				}
				// 他人空间 --更多
				moreMenuHelper.show(moreButton);
			} else {
				StatHelper.onEvent(activity, "ktv_userhomepage_more");
				// 自己空间--设置
				LoginHelper.runAfterLogin(activity, new Runnable() {

					@Override
					public void run() {
						Bundle bundle = new Bundle();
						bundle.putInt("key_sendinvitesong_num", initiateSongNum);
						bundle.putInt("key_receivedsong_num", receivedSongNum);
						bundle.putInt("key_bookmark_num", favOpusNum);
						startFragment(ZoneSettingFragment.class, bundle);
					}
				});
			}
		} else if (viewId == R.id.ktv_common_title_back) {
			finish();
		}
	}

	@Override
	public void onFragmentFirstStart() {
		super.onFragmentFirstStart();
		refreshIfNeeded();
		if (zonePlayerId > 0) {
			updateFragmentIds();
			if (replaceOpenFragment) {
				loadAllData();
			}
		}
	}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		// Data is reloaded on every resume, and each live child gets its own resume call.
		if (zonePlayerId > 0) {
			loadAllData();
		}
		if (scrollFragments != null) {
			for (KtvBaseCanScrollFragment fragment : scrollFragments) {
				if (fragment != null && fragment.isAlive()) {
					fragment.onFragmentResume();
				}
			}
		}
	}

	private void refreshIfNeeded() {
		// Only an existing but signed-out account triggers the automatic sign-in.
		if (KtvAccount.hasAccount() && !KtvAccount.isLoggedIn()) {
			loadZoneData();
		}
	}

	private void loadZoneData() {
		// 检测是否有网络
		if (!ActivityUtils.isNetworkAvailable(activity)) {
			ToastUtil.show(activity, R.string.comm_no_network);
		} else {
			resetNotLoginButton();
			requesting = true;
			// On success onLoginChanged updates the zone id and role and starts loading; on
			// failure only the flag is cleared.
			KtvAccount.login(activity, new KtvAccount.AccountCallback() {

				@Override
				public void onSuccess() {
					requesting = false;
					onLoginChanged();
				}

				@Override
				public void onFailure(String reason) {
					requesting = false;
				}
			});
		}
	}

	private void resetNotLoginButton() {
		notLoginButton.setText("");
	}

	@Override
	public void onUserStateChanged() {
		super.onUserStateChanged();
		updateUserRole();
		if (headerHelper != null) {
			headerHelper.refreshHeaderHeight();
		}
	}

	@Override
	public void onLoginChanged() {
		super.onLoginChanged();
		// The own-zone case adopts the signed-in player id; loadAllData is posted rather than
		// called directly, so it is queued behind this call.
		if (zonePlayerId == 0) {
			zonePlayerId = KtvAccount.getPlayerId();
			handler.post(new Runnable() {
				@Override
				public void run() {
					loadAllData();
				}
			});
		}
		updateUserRole();
		// 更新UI
		notLoginLayout.setVisibility(View.GONE);
		scrollableLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		refreshIfNeeded();
	}

	public void loadAllData() {
		// Resetting the counter lets onDataLoaded tell when this round of requests is complete.
		loadedCount = 0;
		loadUserCenterInfo();
		loadAttachInfo();
		// 不是主人则不加载以下数据
		if (userRole == UserRole.HOST) {
			loadZoneHomeInfo();
			updateLocalSongCount();
			countLocalSongsAsync();
		}
	}

	/**
	 * 更新本地作品数（本地作品与已下载的合唱作品之和）及已下载伴奏数
	 */
	private void updateLocalSongCount() {
		// The header shows local songs plus downloaded chorus works, e.g. 4 + 2 = 6;
		// countLocalSongsAsync later overwrites this value with the per-user list size.
		List songList = BackgroundServiceUtil.queryAllSong();
		List chorusList = BackgroundServiceUtil.queryDownloadedChorusOpusList();
		if (headerHelper != null) {
			int songCount = songList != null ? songList.size() : 0;
			int chorusCount = chorusList != null ? chorusList.size() : 0;
			int count = songCount + chorusCount;
			headerHelper.setLocalSongCount(count);
			headerHelper.setAccompanimentCount(new LocalSongDao(getActivity()).getDownloadedSongList().size());
		}
	}

	private void countLocalSongsAsync() {
		// The per-user song list is read on an IO thread and its size delivered on the main
		// thread; an OutOfMemoryError is caught and reported as 0.
		Observable.create(new Observable.OnSubscribe<Integer>() {

			@Override
			public void call(Subscriber<? super Integer> subscriber) {
				List<LocalSongInfo> allLocalSongList = null;
				LocalSongDao dao = new LocalSongDao(getActivity());
				try {
					allLocalSongList = dao.getLocalSongList(KtvAccount.getUserId());
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				}
				subscriber.onNext(allLocalSongList == null ? 0 : allLocalSongList.size());
				subscriber.onCompleted();
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<Integer>() {

					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
						// A failure shows 0 rather than leaving the earlier count.
						if (headerHelper != null) {
							headerHelper.setLocalSongCount(0);
						}
					}

					@Override
					public void onNext(Integer count) {
						if (headerHelper != null) {
							headerHelper.setLocalSongCount(count);
						}
					}
				});
	}

	public void loadUserCenterInfo() {
		// Success or failure, the callback counts toward loadedCount; on failure a host falls back
		// to the locally stored user info.
		new UserInfoLoader(zonePlayerId, new UserInfoLoader.Callback() {

			@Override
			public void onSuccess(UserCenterInfo userCenterInfo) {
				applyUserInfo(userCenterInfo);
				onDataLoaded();
			}

			@Override
			public void onFailure(String error) {
				loadLocalUserInfo();
				onDataLoaded();
			}
		}).load();
	}

	public void loadLocalUserInfo() {
		// A guest has no local copy of the zone owner's info, so nothing is applied.
		if (userRole == UserRole.HOST) {
			applyUserInfo(KtvAccount.getLocalUserInfo());
		}
	}

	private void loadAttachInfo() {
		AttachInfoRequest request = new AttachInfoRequest(activity);
		request.send(zonePlayerId, new AttachInfoRequest.Callback() {

			@Override
			public void onSuccess(UserAttachInfo attachInfo) {
				// Attach info is applied only while the fragment is alive, but the request still
				// counts as finished either way.
				if (attachInfo != null && isAlive()) {
					applyAttachInfo(attachInfo);
				}
				onDataLoaded();
			}

			@Override
			public void onFail(int what, String msg, ProtocolError error) {
				onDataLoaded();
				Logger.error(TAG, "getDistanceAndAttachInfo fail" + what + " " + msg);
			}
		});
	}

	/**
	 * 根据附加信息刷新头部，并更新专辑和转发数量
	 */
	private void applyAttachInfo(UserAttachInfo attachInfo) {
		if (headerHelper != null) {
			headerHelper.bindAttachInfo(attachInfo);
		}
		// Album and forward counts come from attach info; titles are rebuilt later in
		// onDataLoaded.
		if (attachInfo.getAlbumNum() != albumCount) {
			albumCount = attachInfo.getAlbumNum();
		}
		forwardCount = attachInfo.getForwardNum();
	}

	private void applyUserInfo(UserCenterInfo userCenterInfo) {
		if (userCenterInfo != null) {
			this.userCenterInfo = userCenterInfo;
			if (albumFragment != null) {
				((ZoneHomeAlbumFragment) albumFragment).setOwnerGender(userCenterInfo.getGender());
			}
			// An empty nickname falls back to the user name for the header.
			if (StringUtil.isEmpty(userCenterInfo.getNickName())) {
				playerInfo.nickname = userCenterInfo.getUserName();
			} else {
				playerInfo.nickname = userCenterInfo.getNickName();
			}
			playerInfo.headImg = userCenterInfo.getAvatarUrl();
			playerInfo.sex = userCenterInfo.getGender();
			playerInfo.province = userCenterInfo.getProvince();
			playerInfo.city = userCenterInfo.getCity();
			playerInfo.signature = userCenterInfo.getSignature();
			playerInfo.vipType = userCenterInfo.getVipType();
			playerInfo.musicVipType = userCenterInfo.getMusicVipType();
			playerInfo.starLevel = userCenterInfo.getStarLevel();
			playerInfo.fansCount = userCenterInfo.getFansCount();
			playerInfo.followCount = userCenterInfo.getFollowCount();
			playerInfo.starFlag = userCenterInfo.getStarFlag();
			playerInfo.fxFlag = userCenterInfo.getFxFlag();
			playerInfo.fxAnchorFlag = userCenterInfo.getFxAnchorFlag();
			// The zone id overrides any id carried in the response data.
			playerInfo.playerId = zonePlayerId;
			applyPlayerInfo(playerInfo);
			updateHelpers(userCenterInfo);
		}
	}

	private void updateHelpers(UserCenterInfo userCenterInfo) {
		if (userCenterInfo != null && headerHelper != null) {
			headerHelper.setUserInfo(userCenterInfo.getUserId(), userCenterInfo.getAvatarUrl(),
					userCenterInfo.getNickName());
		}
		if (userCenterInfo != null && moreMenuHelper != null) {
			moreMenuHelper.setUserInfo(zonePlayerId, userCenterInfo.getGender(),
					userCenterInfo.getNickName());
			moreMenuHelper.setUserId(userCenterInfo.getUserId());
		}
	}

	private void applyPlayerInfo(KtvPlayerInfoEntity entity) {
		if (headerHelper != null) {
			headerHelper.bindPlayerInfo(entity);
		}
	}

	public void loadZoneHomeInfo() {
		if (headerHelper != null) {
			headerHelper.showCountLoading();
		}
		// The new-flag event is posted unless the preference has been set to false; it defaults to
		// true.
		if (PrefUtil.getBoolean("keyMainPageZoneNewFlag", true)) {
			EventBus.getDefault().post(new ZoneNewFlagEvent());
		}
		new ZoneHomeInfoRequest(activity).send(zonePlayerId,
				new ZoneHomeInfoRequest.Callback() {

					@Override
					public void onSuccess(MyZoneHomeInfoEntity zoneInfo) {
						// The three numbers are kept only when the response and header helper both
						// exist.
						if (zoneInfo != null && headerHelper != null) {
							headerHelper.bindHomeInfo(zoneInfo);
							receivedSongNum = zoneInfo.getReceivedSong();
							initiateSongNum = zoneInfo.getInitiateSong();
							favOpusNum = zoneInfo.getFavOpusNum();
						}
						onDataLoaded();
					}

					@Override
					public void onFail(int what, String msg, ProtocolError error) {
						// A fallback message is shown when the server gives none.
						ToastUtil.show(getActivity(), TextUtils.isEmpty(msg) ? "获取用户信息失败" : msg);
						onDataLoaded();
					}
				});
	}

	private void updateUserRole() {
		// HOST for the own-zone case, e.g. zone id 0 before sign-in or an id equal to the
		// signed-in player; fragment ids are set only when the id is positive.
		if (zonePlayerId == 0 || zonePlayerId == KtvAccount.getPlayerId()) {
			userRole = UserRole.HOST;
			if (zonePlayerId > 0) {
				updateFragmentIds();
			}
		} else {
			userRole = UserRole.GUEST;
			updateFragmentIds();
		}
		if (headerHelper != null) {
			headerHelper.setUserRole(userRole);
		}
	}

	public void showLoading() {
		showProgressDialog(false);
	}

	public void onEventMainThread(ZoneTimestampEvent event) {

		// Guests are ignored, and the count never drops below 0.
		if (event != null && isAlive() && userRole != UserRole.GUEST) {
			if (opusCount > 0) {
				opusCount--;
			}
			swipeDelegate.updateTitles(buildTabTitles());

		}
	}

	public void onEventMainThread(ZoneSizeEvent event) {
		// Only events for this zone apply; second picks the tab (0 opus, 1 forward, 2 album) and
		// third is the new count, e.g. (id, 2, 5) sets albumCount to 5.
		if (event != null && isAlive() && event.first == zonePlayerId) {
			if (event.second == 0) {

				opusCount = event.third;
			}
			if (event.second == 2) {

				albumCount = event.third;
			}
			if (event.second == 1) {
				forwardCount = event.third;
			}
			swipeDelegate.updateTitles(buildTabTitles());

		}
	}

	public void onEventMainThread(ZoneAlbumChangeEvent event) {
		// Only the host's own album count grows, one per event.
		if (event != null && isAlive() && userRole == UserRole.HOST) {
			albumCount += 1;
			swipeDelegate.updateTitles(buildTabTitles());
		}
	}

	private void initAvatarLoader() {
		avatarLoader = new f(getActivity(), "");
		avatarLoader.setDefaultImage(R.drawable.icon_user_image_default);
	}

	/**
	 * Nulling the field makes a second release do nothing.
	 */
	private void releaseAvatarLoader() {
		if (avatarLoader != null) {
			avatarLoader.c();
			avatarLoader.f();
			avatarLoader = null;
		}
	}

	/**
	 * Maximum scroll is header height minus title height, e.g. 600 − 120 = 480, so the header
	 * scrolls away exactly under the title bar.
	 */
	private void onHeaderLaidOut() {
		if (isAlive()) {
			measureTitleHeight();
			setMaxScroll(userInfoHead.getHeight());
		}
	}

	private void setMaxScroll(int maxY) {
		// A header with no height yet is ignored until a later layout pass.
		if (maxY > 0) {
			scrollableLayout.setMaxScrollY(maxY - titleHeight);
		}
	}

	private void measureTitleHeight() {
		if (headerHelper != null) {
			titleHeight = getTitleBar().getBackgroundView().getHeight();
		}
	}

	/**
	 * Synchronized because callbacks from different requests all increment the shared counter. A
	 * host refreshes titles on every call and hides the dialog at the third; a guest does both
	 * only at the second.
	 */
	private synchronized void onDataLoaded() {
		loadedCount++;
		if (userRole == UserRole.HOST) {
			if (loadedCount == 3) {
				// 主人
				dismissProgressDialog();
			}
			// 更新Tab
			swipeDelegate.updateTitles(buildTabTitles());
		} else if (loadedCount == 2) {
			// 客人
			dismissProgressDialog();
			swipeDelegate.updateTitles(buildTabTitles());
		}
	}

	/**
	 * Each title is the formatted count plus a closing parenthesis, in tab order opus, forward,
	 * album.
	 */
	private List<CharSequence> buildTabTitles() {
		List<CharSequence> tabTitles = new ArrayList<CharSequence>();

		String obsession = "";
		obsession += StringUtil.formatCount(opusCount) + ")";

		String voucher = "";
		voucher += StringUtil.formatCount(forwardCount) + ")";

		String video = "";
		video += StringUtil.formatCount(albumCount) + ")";

		tabTitles.add(obsession);
		tabTitles.add(voucher);
		tabTitles.add(video);

		return tabTitles;
	}

	/**
	 * Holds the fragment weakly so the view tree does not keep it alive.
	 */
	private static class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
		private WeakReference<ZoneHomeFragment> fragmentRef;

		public LayoutListener(ZoneHomeFragment fragment) {
			fragmentRef = new WeakReference<ZoneHomeFragment>(fragment);
		}

		@Override
		public void onGlobalLayout() {
			ZoneHomeFragment fragment = fragmentRef.get();
			if (fragment != null) {
				fragment.onHeaderLaidOut();
			}
		}
	}

	/**
	 * The layout listener is removed when the header leaves the window, using the API 16 method
	 * name where available.
	 */
	private static class AttachStateListener implements View.OnAttachStateChangeListener {
		private WeakReference<ZoneHomeFragment> fragmentRef;

		public AttachStateListener(ZoneHomeFragment fragment) {
			fragmentRef = new WeakReference<ZoneHomeFragment>(fragment);
		}

		@Override
		public void onViewAttachedToWindow(View v) {
		}

		@Override
		@SuppressWarnings("deprecation")
		public void onViewDetachedFromWindow(View v) {
			ZoneHomeFragment fragment = fragmentRef.get();
			if (fragment != null) {
				ViewTreeObserver observer = v.getViewTreeObserver();
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					observer.removeOnGlobalLayoutListener(fragment.layoutListener);
				} else {
					observer.removeGlobalOnLayoutListener(fragment.layoutListener);
				}
			}
		}
	}

	/**
	 * Priority 10 is Android's background thread priority; getLooper waits until the thread's
	 * looper is ready.
	 */
	public Looper getHandlerLooper() {
		if (handlerThread == null) {
			handlerThread = new HandlerThread("ZoneHomeFragment", 10);
			handlerThread.start();
		}
		return handlerThread.getLooper();
	}

	/**
	 * The dialog is built once, so cancelable only takes effect on the first call; it is shown
	 * only while the fragment is alive.
	 */
	public void showProgressDialog(boolean cancelable) {
		if (progressDialog == null) {
			progressDialog = new KGProgressDialog(activity);
			progressDialog.setCanceledOnTouchOutside(cancelable);
			progressDialog.setLoadingText("加载中，请稍候");
		}
		if (isAlive() && !progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	public void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			try {
				// Dismissal errors are logged and swallowed.
				progressDialog.dismiss();
			} catch (Exception e) {
				Logger.error(TAG, "zone dismissProgressDialog exception");
			}
		}
	}

	@Override
	protected void onSkinAllChanged() {
		super.onSkinAllChanged();
		titleSkinColor = com.zaltatro.common.skinpro.manager.SkinResourceManager.getInstance()
				.getColor("skin_title", R.color.skin_title);
		getTitleBar().getBackgroundView()
				.setBackgroundColor(com.zaltatro.common.skinpro.util.SkinColorUtil.applyAlpha(titleSkinColor,
						titleAlpha));
	}

	@Override
	public void onDestroyView() {
		// Dismisses the dialog, drops listener references, and releases the loader, menu helper
		// and background thread.
		super.onDestroyView();
		dismissProgressDialog();
		attachListener = null;
		layoutListener = null;
		releaseAvatarLoader();
		if (moreMenuHelper != null) {
			moreMenuHelper.release();
		}
		if (handlerThread != null) {
			handlerThread.quit();
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public boolean hasMenu() {
		return false;
	}

	@Override
	public boolean canSlide() {
		return true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (albumFragment != null) {
			albumFragment.onActivityResult(requestCode, resultCode, intent);
		}
	}

}
