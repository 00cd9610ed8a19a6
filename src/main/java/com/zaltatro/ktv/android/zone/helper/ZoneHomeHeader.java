/*
 * Drives the header of a user's zone home page: it finds its views in a supplied root view, fills
 * them from player, home and attach data that callers push in, and turns taps into fragment or
 * activity launches. The constructor binds views and click listeners, creates a main-looper
 * handler, then blurs the skin background bitmap and posts it to that handler, which sets it on
 * the blur image view. setUserRole chooses the host layout (a view stub inflated into a one-page
 * pager of counts) or the guest layout (follow and chat buttons), and it must run as HOST before
 * any method that writes those counts. A pre-draw listener keeps the blur view's height in step
 * with the header, and an attach listener removes it on detach. playerInfo gates most navigation,
 * and kNum, lowestKNum and a preference keyed by player id decide the beans red dot.
 */
package com.zaltatro.ktv.android.zone.helper;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.base.BlurUtil;
import com.zaltatro.common.base.FragmentRouter;
import com.zaltatro.common.module.pref.PrefUtil;
import com.zaltatro.common.skinpro.manager.SkinResourceManager;
import com.zaltatro.common.skinpro.entity.SkinColorType;
import com.zaltatro.common.skinpro.entity.SkinDrawableType;
import com.zaltatro.common.userCenter.UserCenterInfo;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.utils.ConnectionUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.dto.sing.match.UserMatchInfo;
import com.zaltatro.dto.sing.player.MyZoneHomeInfoEntity;
import com.zaltatro.dto.sing.player.UserAttachInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.util.StatHelper;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.delegate.KtvBaseDelegate;
import com.zaltatro.ktv.android.common.guide.MultiGuideHelper;
import com.zaltatro.ktv.android.common.role.UserRole;
import com.zaltatro.ktv.android.common.span.FeatureFlags;
import com.zaltatro.ktv.android.common.span.SessionBase;
import com.zaltatro.ktv.android.common.span.SessionController;
import com.zaltatro.ktv.android.common.span.StringUtil;
import com.zaltatro.ktv.android.common.swipeTab.KtvSwipeViewPage;
import com.zaltatro.ktv.android.common.user.KtvPlayerInfoEntity;
import com.zaltatro.ktv.android.common.user.LoginHelper;
import com.zaltatro.ktv.android.common.widget.NoSkinFollowButton;
import com.zaltatro.ktv.android.match.activity.JudgesCourseFragment;
import com.zaltatro.ktv.android.match.activity.MatchResultListFragment;
import com.zaltatro.ktv.android.match.helper.MatchHelperUtil;
import com.zaltatro.ktv.android.protocol.common.ProtocolError;
import com.zaltatro.ktv.android.protocol.match.UserMatchInfoProtocol;
import com.zaltatro.ktv.android.sendgift.tools.RechargeUtil;
import com.zaltatro.ktv.android.song.activity.SongMainFragment;
import com.zaltatro.ktv.android.zone.activity.FavoritesOpusFragment;
import com.zaltatro.ktv.android.zone.activity.KtvPicPreviewFullSreenActivity;
import com.zaltatro.ktv.android.zone.activity.MyKtvCardFragment;
import com.zaltatro.ktv.android.zone.activity.ZoneAchievementFragment;
import com.zaltatro.ktv.android.zone.activity.ZoneSettingFragment;
import com.zaltatro.ktv.framework.common.util.DisplayUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * A delegate bound to one fragment and one root view; it is its own click listener for every
 * tappable view it registers.
 */
public class ZoneHomeHeader extends KtvBaseDelegate implements View.OnClickListener{

	private View userInfoLayout;
	
	private View userInfoHeadView;
	
	private View userInfoSubHeadView;
	
	private View headBottomLayout;
	
	private View backgroundBlurView;
	
	private NetworkImageView headImage;
	
	private View authStarIcon;
	
	private View authFxIcon;
	
	private TextView nickNameText;
	
	private ImageViewCompat singHonorIcon;
	private ImageViewCompat matchHonorIcon;
	private ImageViewCompat judgeMedalIcon;
	private ImageViewCompat noHonorIcon;
	
	private TextView authInfoText;
	
	private View followLayout;
	private TextView followCountText;
	
	private View fansLayout;
	private TextView fansCountText;
	
	private View matchLayout;
	private TextView matchPercentageText;
	
	private View judgesLayout;
	private TextView judgesPercentageText;
	
	private HeaderPreDrawListener preDrawListener;
	private HeaderAttachListener attachListener;

	private KtvPlayerInfoEntity playerInfo;

	private int pendingFlag=0;
	
	private PagerAdapter pagerAdapter;
	
	/**
	 * Backing list handed to the pager adapter; setupViewPager adds exactly one page to it.
	 */
	private List<View> pageViews = new ArrayList<View>();
	
	private int pageCursor = 0;
	
	private View menuPager;
	private KtvSwipeViewPage viewPager;

	private View accompanimentLayout;
	private TextView accompanimentCountText;

	private View localSongLayout;
	private TextView localSongCountText;

	private View moneyBeansLayout;
	private TextView beansCountText;

	private View moneyCurrencyLayout;
	private TextView moneyCurrencyCountText;

	private View guestButtonLayout;
	private TextView focusText;
	private TextView fansText;
	private NoSkinFollowButton followButton;
	private NoSkinFollowButton chatButton;
	
	private int unusedCount = 0;
	
	/**
	 * Filled by bindHomeInfo and passed on to the settings fragment from the "more" tap; 0 until
	 * home info arrives.
	 */
	private int initiatedSongCount;
	
	private int receivedSongCount;
	
	/**
	 * Null until setUserRole runs; a null role takes the non-host branch for the user info tap and
	 * logs none of the guest-only events.
	 */
	private UserRole userRole;
	
	/**
	 * Last value given to bindAttachInfo; setUserInfo reads its follow status and uses 0 while it
	 * is still null.
	 */
	private UserAttachInfo attachInfo;
	
	private View beansRedDot;
	
	/**
	 * Latest bean count from bindHomeInfo; the beans tap saves it to preferences so
	 * updateBeansRedDot can tell what was last seen.
	 */
	private long kNum;
	
	/**
	 * Threshold from home info that the bean count must reach for the red dot to be considered.
	 */
	private long lowestKNum;

	/**
	 * Kept from setUserInfo so that bindAttachInfo can redraw the follow and chat buttons with the
	 * same head image and nick when the follow status arrives later.
	 */
	private String ownerImg;

	private String ownerNick;
	
	/**
	 * Sizes the pager to twice the height of the accompaniment row once that row has been
	 * measured, then unregisters itself so it runs only once; for a row of 90 px the pager becomes
	 * 180 px high.
	 */
	private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener(){
		{
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void onGlobalLayout() {
			int height = accompanimentLayout.getHeight();
			ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
			layoutParams.height = height * 2;
			layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		    viewPager.setLayoutParams(layoutParams);
		    // The removal method was renamed at API 16, so the older name is used below that
		    // level.
		    if (Build.VERSION.SDK_INT >= 16) {
	            accompanimentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            } else {
                accompanimentLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
		}
		
	};
	
	/**
	 * Starts at 0, so the blur view is first resized on the first pre-draw that reports a non-zero
	 * head height.
	 */
	private int lastHeaderHeight = 0;
	
	private HeaderHandler handler;
	
	/**
	 * Bottom layout height, read again on every pre-draw and added to the sub-head height to size
	 * the blur view.
	 */
	private int bottomHeight = 0;
	
	private SessionController sessionController;
	
	private ImageLoader imageLoader;
	
	private View rootView;
	
	private MultiGuideHelper guideHelper;
	
	/**
	 * 60 dp in pixels; the skin background is scaled to this width and cropped with it before
	 * blurring, which keeps the blur input small.
	 */
	private final int avatarSize;
	
	/**
	 * Views must be bound before click listeners are set on them, and the handler must exist
	 * before loadBlurBackground posts to it; otherwise the resulting exception is caught there and
	 * the blur is silently lost.
	 */
	public ZoneHomeHeader(KtvBaseFragment fragment, View rootView,ImageLoader imageLoader) {
		super(fragment);
		this.imageLoader=imageLoader;
		this.rootView=rootView;
		// The guide key string scopes whether the withdraw guide has already been shown.
		guideHelper = new MultiGuideHelper(context, "KTV_GUIDE_MULTI_WITHDRAW_ZONE");
		bindViews(rootView);
		bindClickListeners(rootView);
		// Bound to the main looper so applyBlurBackground always touches the view on the UI
		// thread, whichever thread posts the bitmap.
		handler = new HeaderHandler(Looper.getMainLooper(), this);
		this.avatarSize = DisplayUtil.dip2px(context, 60.0f);
		loadBlurBackground();
	}

	/**
	 * Binds only views that exist in both roles; the pager views exist only after the host stub is
	 * inflated in setupViewPager.
	 */
	private void bindViews(View rootView) {
		userInfoHeadView = rootView.findViewById(R.id.ktv_zone_home_userinfo_head);
		userInfoSubHeadView = rootView.findViewById(R.id.ktv_zone_home_userinfo_sub_head);
		userInfoLayout = rootView.findViewById(R.id.ktv_zone_home_userinfo_layout);
		headBottomLayout = rootView.findViewById(R.id.ktv_zone_head_bottom_layout);
		userInfoBlurIcon = (ImageView) rootView.findViewById(R.id.ktv_zone_home_userinfo_icon_blur);
		backgroundBlurView = rootView.findViewById(R.id.ktv_zone_home_bg_blur);

		headImage = (NetworkImageView) rootView.findViewById(R.id.ktv_zone_head_img);
		authStarIcon = rootView.findViewById(R.id.ktv_auth_icon_star);
		authFxIcon = rootView.findViewById(R.id.ktv_auth_icon_fx);
		nickNameText = (TextView) rootView.findViewById(R.id.ktv_zone_nick_name_text);
		singHonorIcon = (ImageViewCompat) rootView.findViewById(R.id.ktv_sing_honor_icon);
		noHonorIcon = (ImageViewCompat) rootView.findViewById(R.id.ktv_zone_no_honor_icon);
		matchHonorIcon = (ImageViewCompat) rootView.findViewById(R.id.ktv_match_honor_icon);
		judgeMedalIcon = (ImageViewCompat) rootView.findViewById(R.id.ktv_judge_medal);
		authInfoText = (TextView) rootView.findViewById(R.id.ktv_zone_auth_info_text);
		
		followLayout = rootView.findViewById(R.id.ktv_zone_follow_layout);
		followCountText = (TextView) rootView.findViewById(R.id.ktv_zone_follow_count_text);
		fansLayout = rootView.findViewById(R.id.ktv_zone_fans_layout);
		fansCountText = (TextView) rootView.findViewById(R.id.ktv_zone_fans_count_text);
		matchLayout = rootView.findViewById(R.id.ktv_zone_match_layout);
		matchPercentageText = (TextView) rootView.findViewById(R.id.ktv_zone_match_percentage_text);
		judgesLayout =  rootView.findViewById(R.id.ktv_zone_judges_layout);
		judgesPercentageText = (TextView) rootView.findViewById(R.id.ktv_zone_judges_percentage_text);
		
		//客态
		guestButtonLayout = rootView.findViewById(R.id.ktv_zone_head_guest_btn_layout);
		focusText = (TextView) rootView.findViewById(R.id.ktv_zone_head_focus);
		fansText = (TextView) rootView.findViewById(R.id.ktv_zone_head_fans);
		followButton = (NoSkinFollowButton) rootView.findViewById(R.id.ktv_zone_head_follow_btn);
		chatButton = (NoSkinFollowButton) rootView.findViewById(R.id.ktv_zone_head_chat_btn);
		followButton.setOnClickListener(this);
		chatButton.setOnClickListener(this);
		
		// Created once and reused, because the attach listener later removes this same instance
		// from the view tree observer.
		if (preDrawListener == null) {
			preDrawListener = new HeaderPreDrawListener(this);
		}
		userInfoHeadView.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
		
		if (attachListener == null) {
			attachListener = new HeaderAttachListener(this);
		}
		// Removes the pre-draw listener when the head view leaves its window, so
		// updateHeaderHeight stops running for a detached header.
		userInfoHeadView.addOnAttachStateChangeListener(attachListener);
	}
	
	/**
	 * Called only from setUserRole for a host, right after the stub is inflated; it creates the
	 * count views that setAccompanimentCount, setLocalSongCount, showCountLoading, bindHomeInfo
	 * and showWithdrawGuide rely on.
	 */
	private void setupViewPager(){
		menuPager = rootView.findViewById(R.id.ktv_zone_home_menu_pager);
		menuPager.setVisibility(View.VISIBLE);
		viewPager = (KtvSwipeViewPage)rootView.findViewById(R.id.ktv_zone_home_view_pager);
		// Inflated with no parent because the adapter's instantiateItem adds it to the pager
		// itself.
		View firstPage = LayoutInflater.from(context).inflate(R.layout.ktv_zone_home_head_viewpager_p1, null);
		accompanimentLayout = firstPage.findViewById(R.id.ktv_zone_home_accompaniment);
		accompanimentCountText = (TextView)firstPage.findViewById(R.id.ktv_zone_home_accompaniment_num);
		localSongLayout = firstPage.findViewById(R.id.ktv_zone_home_local_song);
		localSongCountText = (TextView)firstPage.findViewById(R.id.ktv_zone_home_local_song_num);
		moneyBeansLayout = firstPage.findViewById(R.id.ktv_zone_home_money_beans);
		beansCountText = (TextView)firstPage.findViewById(R.id.ktv_zone_home_beans_num);
		beansRedDot = firstPage.findViewById(R.id.ktv_zone_home_beans_red_point);
		moneyCurrencyLayout = firstPage.findViewById(R.id.ktv_zone_home_money_currency);
		moneyCurrencyCountText = (TextView)firstPage.findViewById(R.id.ktv_zone_home_money_currency_num);
		pageViews.add(firstPage);
		pagerAdapter = new ZoneHomePagerAdapter(pageViews);
		viewPager.setAdapter(pagerAdapter);
		
		
		accompanimentLayout.setOnClickListener(this);
		localSongLayout.setOnClickListener(this);
		moneyBeansLayout.setOnClickListener(this);
		moneyCurrencyLayout.setOnClickListener(this);
		// The pager's height can only be derived after the first page has been laid out, hence the
		// one-shot global layout listener.
		accompanimentLayout.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
	}
	private void bindClickListeners(View rootView) {
		headImage.setOnClickListener(this);
		userInfoLayout.setOnClickListener(this);
		followLayout.setOnClickListener(this);
		fansLayout.setOnClickListener(this);
		matchLayout.setOnClickListener(this);
		judgesLayout.setOnClickListener(this);

		singHonorIcon.setOnClickListener(this);
		matchHonorIcon.setOnClickListener(this);
		judgeMedalIcon.setOnClickListener(this);
		noHonorIcon.setOnClickListener(this);

	}


	/**
	 * Dispatches on the tapped view's id; most branches do nothing when playerInfo is null, and an
	 * id matching no branch is ignored.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		
		if (id == R.id.ktv_zone_head_img) {
			if (playerInfo != null) {
				Intent intent = new Intent(context,KtvPicPreviewFullSreenActivity.class);
				// The stored head path is turned into a full URL before the full-screen preview
				// receives it.
				intent.putExtra("url",  StringUtil.toFullImageUrl(playerInfo.headImg));
				context.startActivity(intent);
			}
		} else if (id == R.id.ktv_zone_home_userinfo_layout) {
			// A host opens the own name card; the stat event is logged even when playerInfo is
			// null, but nothing opens then.
			if (userRole == UserRole.HOST) {
				StatHelper.onEvent(context, "ktv_click_myinfo_namecard");
				Bundle bundle = new Bundle();
				if (playerInfo != null) {
					UserCenterInfo info=new UserCenterInfo();
					info.setNickName(playerInfo.nickname);
					info.setAvatarUrl(playerInfo.headImg);
					info.setStarFlag(playerInfo.starFlag);
					info.setFxFlag(playerInfo.fxFlag);
					info.setFxAnchorFlag(playerInfo.fxAnchorFlag);
					bundle.putSerializable("playerInfo", info);
					FragmentRouter.startFragment(MyKtvCardFragment.class, bundle);
				}
			} else {
				openGuestProfile();
			}
			
		} else if (id == R.id.ktv_zone_follow_layout) {
			try {
				if (userRole == UserRole.GUEST) {
					StatHelper.onEvent(context, "ktv_click_homepage_concern");
				}
				// The list fragment is looked up by class name; if it cannot be found the
				// exception is printed and the tap has no effect.
				Class targetClass = Class.forName("com.zaltatro.android.userCenter.OherFollowListFragment");
				if (playerInfo != null) {
					openUserFragment(targetClass, playerInfo.playerId);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (id == R.id.ktv_zone_fans_layout) {
			if (userRole == UserRole.GUEST) {
				StatHelper.onEvent(context, "ktv_click_homepage_fans");
			}
			// Unlike the follow branch, the fans stat event is logged outside the try, before the
			// class lookup.
			try {
				Class targetClass = Class.forName("com.zaltatro.android.userCenter.OtherFansListFragment");
				if (playerInfo != null) {
					openUserFragment(targetClass, playerInfo.playerId);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (id == R.id.ktv_zone_match_layout) {
			if (userRole == UserRole.GUEST) {
				StatHelper.onEvent(context, "ktv_userhomepage_pk");
			}
			if (playerInfo != null) {
				Bundle bundle = new Bundle();
				bundle.putInt("user_player_id", playerInfo.playerId);
				FragmentRouter.startFragment(MatchResultListFragment.class, bundle);
			}
		} else if (id == R.id.ktv_zone_judges_layout) {
			if (userRole == UserRole.GUEST) {
				StatHelper.onEvent(context, "ktv_userhomepage_judge");
			}
			if (playerInfo != null) {
				Bundle bundle = new Bundle();
				bundle.putInt("ktv_judge_player_id", playerInfo.playerId);
				bundle.putInt("ktv_judge_sex", playerInfo.sex);
				FragmentRouter.startFragment(JudgesCourseFragment.class, bundle);
			}
		}
		
		else if (id == R.id.ktv_zone_home_accompaniment) {
			StatHelper.onEvent(context, "ktv_click_myinfo_downloadacc");
			Bundle bundle = new Bundle();
			// SongMainFragment opens on tab index 1 here and 2 for local songs.
			bundle.putInt(KtvIntent.SELECT_TAB_INDEX, 1);
			FragmentRouter.startFragment(SongMainFragment.class, bundle);
		}
		else if (id == R.id.ktv_zone_home_local_song) {
			StatHelper.onEvent(context, "ktv_click_myinfo_localrecord");
			Bundle bundle = new Bundle();
			bundle.putInt(KtvIntent.SELECT_TAB_INDEX, 2);
			FragmentRouter.startFragment(SongMainFragment.class, bundle);
		}
		else if (id == R.id.ktv_zone_home_money_currency) {
			StatHelper.onEvent(context, "ktv_userhomepage_mycoins");
			// The recharge screen is opened through LoginHelper.runAfterLogin instead of directly.
			LoginHelper.runAfterLogin(context, new Runnable(){
				{
					if (SupportConfig.hackEnabled) {
						System.out.println(Hack.class);
					}
				}

				@Override
				public void run() {
					RechargeUtil.gotoRecharge(context, "4",1);
				}
				
			});
		}
		else if (id == R.id.ktv_zone_home_money_beans) {
			if (playerInfo != null) {
				LoginHelper.runAfterLogin(context, new Runnable(){
					{
						if (SupportConfig.hackEnabled) {
							System.out.println(Hack.class);
						}
					}

					@Override
					public void run() {
						StatHelper.onEvent(context, "ktv_userhomepage_mybeans");
						// Saving the current count under this player's key records it as seen, so
						// the next updateBeansRedDot finds the stored value no longer below the
						// threshold and hides the dot.
						PrefUtil.putLong(playerInfo.playerId+"keyZoneBeansNum", kNum);
						RechargeUtil.gotoRecharge(context, "4",0);
					}
					
				});
			}
		}
		else if (id == R.id.ktv_zone_home_pk_match) {
			if (playerInfo != null) {
				LoginHelper.runAfterLogin(context, new Runnable(){
					{
						if (SupportConfig.hackEnabled) {
							System.out.println(Hack.class);
						}
					}

					@Override
					public void run() {
						loadMatchResult(playerInfo.playerId);
					}
					
				});
			}
		}
		else if (id == R.id.ktv_zone_home_judges) {
			LoginHelper.runAfterLogin(context, new Runnable(){
				{
					if (SupportConfig.hackEnabled) {
						System.out.println(Hack.class);
					}
				}

				@Override
				public void run() {
					FragmentRouter.startFragment(JudgesCourseFragment.class, new Bundle());
				}
				
			});
		}
		else if (id == R.id.ktv_zone_home_bookmark) {
			StatHelper.onEvent(context, "ktv_click_myinfo_save");
			LoginHelper.runAfterLogin(context, new Runnable(){
				{
					if (SupportConfig.hackEnabled) {
						System.out.println(Hack.class);
					}
				}

				@Override
				public void run() {
					FragmentRouter.startFragment(FavoritesOpusFragment.class, null);
				}
				
			});
		}
		else if (id == R.id.ktv_zone_home_more) {
			StatHelper.onEvent(context, "ktv_click_myinfo_setting");
			LoginHelper.runAfterLogin(context, new Runnable(){
				{
					if (SupportConfig.hackEnabled) {
						System.out.println(Hack.class);
					}
				}

				@Override
				public void run() {
					Bundle bundle=new Bundle();
					// Forwards the counts from the last bindHomeInfo; both are 0 if it never ran.
					bundle.putInt("key_sendinvitesong_num", initiatedSongCount);
					bundle.putInt("key_receivedsong_num", receivedSongCount);
					FragmentRouter.startFragment(ZoneSettingFragment.class,bundle);
				}
				
			});
		}
		else if (id == R.id.ktv_zone_home_guest_pk_tag) {
			if (playerInfo != null) {
				loadMatchResult(playerInfo.playerId);
			}
		}
		else if (id == R.id.ktv_sing_honor_icon) {
			// All four honor icons lead to the same achievements screen; only guests log the stat
			// event.
			openAchievements();
			if (userRole == UserRole.GUEST) {
				StatHelper.onEvent(context, "ktv_userhomepage_achievements");
			}
		}
		else if (id == R.id.ktv_match_honor_icon) {
			openAchievements();
			if (userRole == UserRole.GUEST) {
				StatHelper.onEvent(context, "ktv_userhomepage_achievements");
			}
		}
		else if (id == R.id.ktv_judge_medal) {
			openAchievements();
			if (userRole == UserRole.GUEST) {
				StatHelper.onEvent(context, "ktv_userhomepage_achievements");
			}
		}
		else if (id == R.id.ktv_zone_no_honor_icon) {
			openAchievements();
			if (userRole == UserRole.GUEST) {
				StatHelper.onEvent(context, "ktv_userhomepage_achievements");
			}
		}
		else if (id == R.id.ktv_zone_head_follow_btn) {
			if (followButton != null) {
				int followStatus = followButton.getFollowStatus();
				// Statuses 1 and 3 log the unfollow event and any other the follow event; the
				// button then handles the tap itself.
				if (followStatus == 1 || followStatus == 3) {
					StatHelper.onEvent(context, "ktv_click_space_bottom_unfollow");
				}else{
					StatHelper.onEvent(context, "ktv_click_space_bottom_follow");
				}
				followButton.onClickHandler();
			}
		}
		else if (id == R.id.ktv_zone_head_chat_btn) {
			StatHelper.onEvent(context, "ktv_homepage_chat");
			if (chatButton != null) {
				chatButton.onClickHandler();
			}
		}
	}

	/**
	 * Passes the whole player entity as a parcelable; does nothing while playerInfo is null.
	 */
	private void openAchievements(){
		if (playerInfo != null) {
			Bundle bundle = new Bundle();
			bundle.putParcelable("playerInfo",playerInfo);
			FragmentRouter.startFragment(ZoneAchievementFragment.class, bundle);
		}
	}
	
	/** The zone owner's head and nickname for the follow and chat buttons. */
	public void setUserInfo(int userId, String avatarUrl, String nickName) {
		// Kept for bindAttachInfo, which redraws the buttons with these values when the follow
		// status changes.
		ownerImg = avatarUrl;
		ownerNick = nickName;
		// Before attach info arrives, the follow button is drawn with status 0.
		updateFollowButtons(attachInfo == null ? 0 : attachInfo.getFollowStatus(), avatarUrl, nickName);
	}

	/** Marks the owner's bean and coin counts as loading until bindHomeInfo. */
	public void showCountLoading() {
		// Requires the host pager views, so setUserRole(HOST) must have run first.
		beansCountText.setText(R.string.ktv_zone_count_loading);
		moneyCurrencyCountText.setText(R.string.ktv_zone_count_loading);
	}

	/**
	 * Status 4 is shown as 0 on the follow button and any other value is passed through; for
	 * example 4 becomes 0 and 2 stays 2.
	 */
	public void updateFollowButtons(int followStatus, String userImg, String nikename){
		int status;
		if(followStatus==4){
			status=0;
		}else{
			status= followStatus;
		}
		followButton.setFollowStatus(status);
		followButton.setImageUrl(userImg);
		followButton.setNickName(nikename);
		
			// The chat button reuses the follow button class, always with status 4, whatever the
			// follow status is.
			chatButton.setFollowStatus(4);
			chatButton.setImageUrl(userImg);
			chatButton.setNickName(nikename);
	}
	
	/**
	 * Fetches the user's match info asynchronously and opens the result list only when a non-null
	 * result arrives; a failure shows nothing.
	 */
	private void loadMatchResult(int userId){
		UserMatchInfoProtocol matchTask = new UserMatchInfoProtocol(context);
		matchTask.request(userId, new UserMatchInfoProtocol.Callback(){
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onSuccess(UserMatchInfo userMatchInfo) {
				if (userMatchInfo != null) {
					Bundle bundle = new Bundle();
					bundle.putParcelable("user_match_info", userMatchInfo);
					FragmentRouter.startFragment(MatchResultListFragment.class, bundle);
				}
			}

			@Override
			public void onFail(int status, String failMessage, ProtocolError failType) {
			}
			
		});
	}

	/**
	 * Opens the guest profile fragment, found by class name, for the zone owner; the stat event
	 * and the launch both need playerInfo.
	 */
	public void openGuestProfile(){
		if (playerInfo != null) {
			StatHelper.onEvent(context, "ktv_homepage_details");
			Bundle bundle = new Bundle ();
			bundle.putInt("source", 2);
			bundle.putInt("guest_user_id", playerInfo.playerId);
			try {
				Class targetClass = Class.forName("com.zaltatro.android.userCenter.GuestUserinfoMainFragment");
				FragmentRouter.startFragment(targetClass, bundle);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Every list opened from the follow and fans taps gets the same source and id_type values
	 * along with the user id.
	 */
	private void openUserFragment(Class targetClass, int userId){
		Bundle bundle = new Bundle ();
		bundle.putInt("user_id", userId);
		bundle.putInt("source", 2);
		bundle.putInt("id_type", 2);
		FragmentRouter.startFragment(targetClass, bundle);
	}

	/**
	 * A new skin brings a new background bitmap, so the blur is rebuilt from it.
	 */
	@Override
	public void onSkinChanged() {
		super.onSkinChanged();
		if (userInfoBlurIcon != null) {
			loadBlurBackground();
		}
	}
	
	private void applyBlurBackground(Bitmap blurBitmap) {
		// A recycled bitmap cannot be drawn, so it is skipped and the previous background stays.
		if (blurBitmap != null && blurBitmap.isRecycled() == false) {
			if (userInfoBlurIcon != null) {
				Drawable drawable = BitmapUtil.toDrawable(blurBitmap);
				userInfoBlurIcon.setBackgroundDrawable(drawable);
			}
		}
	}
	
	/**
	 * Runs the scale, crop and blur on the calling thread and hands the result to the handler with
	 * what = 1; OutOfMemoryError is caught as well, since a large skin bitmap can exhaust memory,
	 * and then the background is left unchanged.
	 */
	private void loadBlurBackground() {
		try {
				Bitmap frontImage = SkinResourceManager.getInstance().getBitmap(SkinDrawableType.BACKGROUND);
				SkinResourceManager.getInstance().getColor(SkinColorType.PRIMARY);
				Bitmap mergedImage = blurBitmap(frontImage);
				
				if (mergedImage != null && !mergedImage.isRecycled()) {
				handler.obtainMessage(1, mergedImage).sendToTarget();
				}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Scales to avatarSize wide, crops with avatarSize, then blurs with 50 passed to BlurUtil.
	 */
	private Bitmap blurBitmap(Bitmap srcBitmap) {
		Bitmap bitmap = BitmapUtil.crop(scaleBitmap(srcBitmap, avatarSize), avatarSize);
		return BlurUtil.blur(context, bitmap, 50);
	}
	
	private Bitmap scaleBitmap(Bitmap sourceImage, int targetWidth) {
		// Division runs in float before multiplying so the aspect ratio survives; a 1080 x 1920
		// source at width 180 gives 180 / 1080 * 1920 = 320, while integer division would give 180
		// / 1080 = 0.
		int targetHeight = (int) (((float) targetWidth) / (float) sourceImage.getWidth() * sourceImage.getHeight());		
		Bitmap bitmap = BitmapUtil.scaleBitmap(sourceImage, targetWidth, targetHeight);
		return bitmap;
	}
	
	/**
	 * Requires the host pager views; the count is shown through StringUtil.formatCount.
	 */
	public void setAccompanimentCount(int count){
		accompanimentCountText.setText(StringUtil.formatCount(count));
	}
	
	public void setLocalSongCount(int count){
		localSongCountText.setText(StringUtil.formatCount(count));
	}
	
	/**
	 * For a host the stub is inflated only on the first call, because an inflated ViewStub leaves
	 * the hierarchy and later lookups return null, so the pager is built just once.
	 */
	public void setUserRole(UserRole role){
		userRole = role;
		/**主态*/
		if (role == UserRole.HOST) {
			ViewStub stub= (ViewStub)rootView.findViewById(R.id.ktv_zone_home_menu_pager_stub);
			if(stub!=null){
				stub.inflate();
				setupViewPager();
			}
			menuPager.setVisibility(View.VISIBLE);
			guestButtonLayout.setVisibility(View.GONE);
		} /**客态*/
		else {
			// A guest never inflates the stub, so menuPager is still null unless a host role was
			// set earlier.
			if(menuPager!=null)
			menuPager.setVisibility(View.GONE);
			guestButtonLayout.setVisibility(View.VISIBLE);
		} 
	}

	/**
	 * Passing null clears playerInfo, which disables the taps that need it, but leaves the shown
	 * text and images as they were.
	 */
	public void bindPlayerInfo(KtvPlayerInfoEntity info){
		playerInfo = info;
		if (playerInfo != null) {
			followButton.setUserId(playerInfo.playerId);
			chatButton.setUserId(playerInfo.playerId);
			nickNameText.setText(info.nickname);
			fansCountText.setText(StringUtil.formatCount(info.fansCount));
			followCountText.setText(StringUtil.formatCount(info.followCount));
			
			// Sex 1 gets the male icon and any other value the female icon, drawn to the right of
			// the nickname.
			if (info.sex == 1) {
				nickNameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ktv_male_icon, 0);
			} else {
				nickNameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ktv_female_icon, 0);
			}
			
			headImage.setImageRound(true);
			headImage.setErrorImageResId(R.drawable.icon_user_image_default);
			headImage.setDefaultImageResId(R.drawable.icon_user_image_default);
			
			// An empty head path shows the default image directly instead of starting a network
			// load.
			if (TextUtils.isEmpty(info.headImg)) {
				headImage.setImageResource(R.drawable.icon_user_image_default);
			} else {
			    headImage.setImageUrl(StringUtil.toFullImageUrl(info.headImg), imageLoader);
			}
			
			/**用戶認證顯示*/
			if (FeatureFlags.isSet(info.starFlag)) {
				authStarIcon.setVisibility(View.VISIBLE);
				authInfoText.setVisibility(View.VISIBLE);
				authInfoText.setText(context.getString(R.string.ktv_zone_auth_info, "明星"));
			}
			else if (FeatureFlags.isBothSet(info.fxFlag, info.fxAnchorFlag)) {
				authFxIcon.setVisibility(View.VISIBLE);
				authInfoText.setVisibility(View.VISIBLE);
				authInfoText.setText(context.getString(R.string.ktv_zone_auth_info, "繁星主播"));
			}else{
				authFxIcon.setVisibility(View.GONE);
				authStarIcon.setVisibility(View.GONE);
				authInfoText.setVisibility(View.GONE);
			}
			// Covers the order where bindHomeInfo ran before the player was known, because the red
			// dot's preference key needs the player id.
			if (kNum > 0 && lowestKNum > 0 && playerInfo != null) {
				updateBeansRedDot(kNum, lowestKNum);
			}
		}
	}
	
	/**
	 * Null is ignored; the bean count is shown as a plain number, while the coin total comes from
	 * getTotalKb.
	 */
	public void bindHomeInfo(MyZoneHomeInfoEntity info){
		if(info!=null){
			receivedSongCount =info.getReceivedSong();
			initiatedSongCount =info.getInitiateSong();
			 kNum=info.getkNum();
			 lowestKNum = info.getLowestKNum();
			beansCountText.setText(""+kNum);
			moneyCurrencyCountText.setText(""+info.getTotalKb());
			
			kNum = info.getkNum();
			lowestKNum = info.getLowestKNum();
			// Without playerInfo the red dot cannot be evaluated here; bindPlayerInfo does it
			// later.
			if (playerInfo != null) {
				updateBeansRedDot(kNum, lowestKNum);
			}
		}
	}

	/**
	 * Anchors the guide on the beans item with two overlay layouts and their dp offsets, so it
	 * needs the host pager to have been set up.
	 */
	public void showWithdrawGuide() {
		if (guideHelper != null) {
			guideHelper.show(new View[] { moneyBeansLayout },
					new int[] { R.layout.ktv_guide_withdraw_zone, R.layout.ktv_guide_withdraw_i_know },
					new int[] { DisplayUtil.dip2px(context, 5.0f), DisplayUtil.dip2px(context, 47.0f) });
		}
	}

	
	/**
	 * The argument must not be null because it is dereferenced at once; it also refreshes the
	 * follow buttons with the stored owner head and nick.
	 */
	public void bindAttachInfo(UserAttachInfo info){
		attachInfo=info;
		matchPercentageText.setText(attachInfo.getPkScore()+"%");
		judgesPercentageText.setText(attachInfo.getJudgeScore()+"%");
		
		int canMedal = attachInfo.getCompetitionMedal();
		int judgeMedals = attachInfo.getJudgeMedal();
		int danMedals = attachInfo.getRichMedal();
		int songMedals = attachInfo.getHonorMedal();
		updateFollowButtons(attachInfo.getFollowStatus(), ownerImg, ownerNick);
		// The attach info is stored as a tag on each honor icon.
		matchHonorIcon.setTag(attachInfo);
		judgeMedalIcon.setTag(attachInfo);
		singHonorIcon.setTag(attachInfo);
		// If any of the match, judge or song medal counts is positive, the no-honor icon is hidden
		// and each medal icon is shown or hidden on its own; for example match 0, song 2 hides the
		// match icon and shows the second song honor image.
		if (canMedal > 0 || judgeMedals > 0 || songMedals > 0) { 
			noHonorIcon.setVisibility(View.GONE);
			// Values 1 to 4 choose a match image; 0 and anything outside that range hide the icon.
			switch (canMedal) {
			case 0:
			default:
				matchHonorIcon.setVisibility(View.GONE);
				break;
			case 1:
				matchHonorIcon.setVisibility(View.VISIBLE);
				matchHonorIcon.setImageResource(R.drawable.ktv_zone_singer_first);
				break;
			case 2:
				matchHonorIcon.setVisibility(View.VISIBLE);
				matchHonorIcon.setImageResource(R.drawable.ktv_zone_singer_second);
				break;
			case 3:
				matchHonorIcon.setVisibility(View.VISIBLE);
				matchHonorIcon.setImageResource(R.drawable.ktv_zone_singer_third);
				break;
			case 4:
				matchHonorIcon.setVisibility(View.VISIBLE);
				matchHonorIcon.setImageResource(R.drawable.ktv_zone_singer_fourth);
				break;
			}
			if(judgeMedalIcon != null){
				// MatchHelperUtil returns a drawable id, and a value of 0 or below hides the judge
				// icon.
				int judgeIcon = MatchHelperUtil.getMedalIconRes(judgeMedals);
				if(judgeIcon > 0){
					judgeMedalIcon.setImageResource(judgeIcon);
					judgeMedalIcon.setVisibility(View.VISIBLE);
				}else {
					judgeMedalIcon.setVisibility(View.GONE);
				}
			}
			if(singHonorIcon != null){
				if (songMedals > 0) {
					if (songMedals == 1) {
						singHonorIcon.setImageResource(R.drawable.ktv_zone_honor_first);
					} else if (songMedals == 2) {
						singHonorIcon.setImageResource(R.drawable.ktv_zone_honor_second);
					} else if (songMedals == 3) {
						singHonorIcon.setImageResource(R.drawable.ktv_zone_honor_third);
					}
					singHonorIcon.setVisibility(View.VISIBLE);
				} else {
					singHonorIcon.setVisibility(View.GONE);
				}
			}
		}else {
			judgeMedalIcon.setVisibility(View.GONE);
			matchHonorIcon.setVisibility(View.GONE);
			singHonorIcon.setVisibility(View.GONE);
			noHonorIcon.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Runs on every pre-draw, but the blur view is resized only when the head height has changed;
	 * its height is the sub-head plus the bottom layout, not the head itself. For example, a head
	 * going from 0 to 400 with a 300 px sub-head and a 120 px bottom sets the blur view to 420 px.
	 */
	private void updateHeaderHeight() {
		final int headerHeight = userInfoHeadView.getHeight();
		final int subHeaderHeight = userInfoSubHeadView.getHeight();
		bottomHeight = headBottomLayout.getHeight();
		// 调整模糊背景图高度
		if (lastHeaderHeight != headerHeight) {
			lastHeaderHeight = headerHeight;
			ViewGroup.LayoutParams layoutParams = userInfoBlurIcon.getLayoutParams();
			layoutParams.height = subHeaderHeight + bottomHeight;
		    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		    userInfoBlurIcon.setLayoutParams(layoutParams);
		}
	}
	
	/**
	 * Public way to force the same size check outside the pre-draw cycle.
	 */
	public void refreshHeaderHeight() {
		updateHeaderHeight();
	}

	/**
	 * Detaches the attach listener, closes a guide that is still showing and drops both listener
	 * references before the base class cleanup.
	 */
	@Override
	public void onDestroy() {
		if (userInfoHeadView != null) {
			userInfoHeadView.removeOnAttachStateChangeListener(attachListener);
		}
		if (guideHelper != null && guideHelper.isShowing()) {
			guideHelper.dismiss();
		}
		attachListener = null;
		preDrawListener = null;
		if(sessionController != null){
			sessionController.setCallback((SessionBase.Callback)null);
		}
		super.onDestroy();
	}

	/**
	 * Found in bindViews; it receives the blurred bitmap as its background and its height follows
	 * updateHeaderHeight.
	 */
	private ImageView userInfoBlurIcon;

	/**
	 * Holds the header weakly so the view tree observer does not keep a destroyed header alive;
	 * once the header is collected it does nothing.
	 */
	private static class HeaderPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

		private WeakReference<ZoneHomeHeader> ownerRef;
		
		public HeaderPreDrawListener(ZoneHomeHeader owner) {
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
			ownerRef = new WeakReference<ZoneHomeHeader>(owner);
		}
		
		@Override
		public boolean onPreDraw() {
			ZoneHomeHeader owner = ownerRef.get();
			if (owner != null) {
				owner.updateHeaderHeight();
			}
			
			// Returning true lets the frame draw as usual.
			return true;
		}
	}
	
	/**
	 * Attaching again does nothing, so the pre-draw listener is not registered again after a
	 * detach.
	 */
	private static class HeaderAttachListener implements View.OnAttachStateChangeListener {

		private WeakReference<ZoneHomeHeader> ownerRef;
		
		public HeaderAttachListener(ZoneHomeHeader owner) {
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
			ownerRef = new WeakReference<ZoneHomeHeader>(owner);
		}
		
		@Override
		public void onViewAttachedToWindow(View v) {
			
		}

		@Override
		public void onViewDetachedFromWindow(View v) {
			// The owner's field is read at detach time; it is already null after onDestroy.
			ZoneHomeHeader owner = ownerRef.get();
			if (owner != null) {
				v.getViewTreeObserver().removeOnPreDrawListener(owner.preDrawListener);
			}
		}
	}
	
	/**
	 * Holds the header weakly so queued messages do not keep it alive; only what = 1 is handled,
	 * and a message arriving after the header is collected is dropped.
	 */
	private static class HeaderHandler extends Handler {

		private WeakReference<ZoneHomeHeader> ownerRef = null;
		
		public HeaderHandler(Looper looper, ZoneHomeHeader owner) {
			super(looper);
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
			
			ownerRef = new WeakReference<ZoneHomeHeader>(owner);
		}
		
		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
				case 1:
					if (ownerRef != null && ownerRef.get() != null) {
						ownerRef.get().applyBlurBackground((Bitmap) message.obj);
					}
					break;
				default:
					break;
			}
		}
	};
	
	/**
	 * Serves the prebuilt page views as they are: instantiateItem adds the same view and returns
	 * it as the page key, which is why isViewFromObject compares identity, and destroyItem removes
	 * it again.
	 */
	class ZoneHomePagerAdapter extends PagerAdapter{

		private List<View> pageViews;
		
		public ZoneHomePagerAdapter(List<View> pageViews){
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
			this.pageViews = pageViews;
		}
		
		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		
		@Override  
	    public void destroyItem(ViewGroup view, int position, Object object) {  
			view.removeView(pageViews.get(position));  
	    }
		
		@Override  
	    public Object instantiateItem(ViewGroup view, int position) {  
	    	view.addView(pageViews.get(position));
	        return pageViews.get(position);  
	    } 
		
	}
	/**
	 * Shows the dot only when the count stored for this player was below the threshold and the
	 * current count has reached it; otherwise it hides the dot and stores the current count. With
	 * a threshold of 1000, a stored 600 and a current 1200 the dot shows and the stored value
	 * stays, so it keeps showing until the beans tap saves 1200. With nothing stored the default
	 * is 0, and playerInfo must be non-null because the key uses its id.
	 */
	private void updateBeansRedDot(long curKnum, long lowestKNum) {
		long lastBeansNum = PrefUtil.getLong(playerInfo.playerId + "keyZoneBeansNum", 0L);
		if (lastBeansNum < lowestKNum && curKnum >= lowestKNum) {
			beansRedDot.setVisibility(View.VISIBLE);
		} else {
			beansRedDot.setVisibility(View.GONE);
			PrefUtil.putLong(playerInfo.playerId + "keyZoneBeansNum", curKnum);
		}
	}
}
