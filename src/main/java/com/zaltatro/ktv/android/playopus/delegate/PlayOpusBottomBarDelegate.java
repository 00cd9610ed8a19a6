/*
 * Drives the bottom toolbar of the opus play page. initView binds the comment, sing, gift, chorus
 * and share buttons, and onClick turns each tap into a stats event plus an EventBus post, a toast,
 * or the chorus or share flow. Main-thread events update the gift red dot, the share status and
 * the chorus guide, and each is ignored while the fragment is paused. The chorus flow blocks
 * re-entry with chorusLoading and asks for the parent opus status through requestChorusStatus. It
 * then shows a ChorusDialog or opens the record page directly. opusPage supplies the opus info,
 * chorus info, song and play type at the moment they are needed.
 */
package com.zaltatro.ktv.android.playopus.delegate;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.zaltatro.common.base.FragmentRouter;
import com.zaltatro.common.base.KGImageView;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.dto.sing.gift.FreeGiftNum;
import com.zaltatro.dto.sing.gift.FreeGiftNumList;
import com.zaltatro.dto.sing.opus.ChorusOpusInfo;
import com.zaltatro.dto.sing.opus.SOpusStatus;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.delegate.KtvBaseDelegate;
import com.zaltatro.ktv.android.common.guide.GuideCallback;
import com.zaltatro.ktv.android.common.guide.GuideHelper;
import com.zaltatro.ktv.android.common.account.KtvAccount;
import com.zaltatro.ktv.android.common.user.LoginHelper;
import com.zaltatro.ktv.android.main.entity.OpusTypes;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.android.playopus.model.ChorusGuideEvent;
import com.zaltatro.ktv.android.playopus.model.DefaultDataHolder;
import com.zaltatro.ktv.android.playopus.model.DefaultIntValue;
import com.zaltatro.ktv.android.playopus.model.FreeGiftNumHolder;
import com.zaltatro.ktv.android.playopus.model.IntPair;
import com.zaltatro.ktv.android.playopus.model.ModeHolder;
import com.zaltatro.ktv.android.playopus.model.OpusAppendInfoHolder;
import com.zaltatro.ktv.android.playopus.model.StringValue;
import com.zaltatro.ktv.android.playopus.ui.ChorusDialog;
import com.zaltatro.ktv.android.playopus.ui.SharePresenter;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.common.ProtocolError;
import com.zaltatro.ktv.android.protocol.opus.OpusStatusRequest;
import com.zaltatro.ktv.android.record.activity.RecordFragment;
import com.zaltatro.ktv.android.zone.activity.ZoneHomeFragment;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.common.util.DisplayUtil;
import com.zaltatro.ktv.framework.common.util.ParseUtil;
import com.zaltatro.ktv.framework.common.util.SongInfoUtil;
import com.zaltatro.ktv.util.StatHelper;
import com.zaltatro.ktv.util.click.ClickHelper;

import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 点播作品详情页－底部评论，送花，合唱，分享工具栏
 *
 */
public class PlayOpusBottomBarDelegate extends KtvBaseDelegate implements View.OnClickListener {
	/**
	 * Read at click time for opus info, chorus info, song and play type; set once in the
	 * constructor.
	 */
	private PlayOpusFragment opusPage;

	private View bottomBar;
	private View commentBar;
	private View singBar;
	private ImageView redPoint;
	private View giftBar;
	private View chorusBar;
	private View shareBar;
	/**
	 * Last value received in an IntPair event; 4 or 6 blocks sharing with a toast, and any other
	 * value, including the initial 0, allows it.
	 */
	private int shareStatus;

	/**
	 * True from the start of a chorus status request until its callback runs, so taps during the
	 * request are dropped.
	 */
	private boolean chorusLoading;

	com.zaltatro.common.volley.toolbox.f requestQueue;

	private SharePresenter sharePresenter;

	/**
	 * Created lazily by the first showChorusGuide call; hideChorusGuide checks for null because it
	 * can run before that.
	 */
	private GuideHelper chorusGuide;

	public PlayOpusBottomBarDelegate(KtvBaseFragment fragment, PlayOpusFragment opusPage, com.zaltatro.common.volley.toolbox.f requestQueue) {
		super(fragment);
		this.opusPage = opusPage;
		// Uses the inherited context field, so it must come after super(fragment).
		sharePresenter = new SharePresenter(context, opusPage);
		this.requestQueue = requestQueue;
	}

	@Override
	public void initView(View delegateView) {
		bottomBar = delegateView.findViewById(R.id.ktv_playopus_bottom_bar);
		commentBar = delegateView.findViewById(R.id.bar_comment);
		singBar = delegateView.findViewById(R.id.bar_sing);
		giftBar = delegateView.findViewById(R.id.bar_gift);
		chorusBar = delegateView.findViewById(R.id.ktv_playopus_bottom_bar_chorus);
		chorusBar.setOnClickListener(this);
		shareBar = delegateView.findViewById(R.id.ktv_playopus_bottom_bar_share);
		shareBar.setOnClickListener(this);
		// The view is cast to KGImageView but stored as a plain ImageView.
		redPoint = (KGImageView) delegateView.findViewById(R.id.ktv_playopus_bottom_bar_red_point);
		commentBar.setOnClickListener(this);
		singBar.setOnClickListener(this);
		giftBar.setOnClickListener(this);
	}

	private void initChorusGuide(){
		chorusGuide = new GuideHelper(context, "KTV_GUIDE_PLAY_OPUS_CHORUS_GUIDE");
		chorusGuide.setCallback(new GuideCallback() {
			@Override
			public void onPrepare() {
			}

			@Override
			public void onShow() {
				// Posts ModeHolder TYPE_THREE while the guide shows and TYPE_TWO when it is
				// dismissed; onPrepare and onHide post nothing.
				EventBus.getDefault().post(new ModeHolder(ModeHolder.TYPE_THREE));
			}

			public void onHide() {
			}

			public void onDismiss() {
				EventBus.getDefault().post(new ModeHolder(ModeHolder.TYPE_TWO));
			}
		});
	}


	private final String tag = "PlayOpusBottomBarDelegate";
	public void onEventMainThread(FreeGiftNumHolder freeGiftNumHolder) {
		// Drops the event while paused or when the list is missing, so updateGiftRedPoint can
		// iterate without null checks.
		if (!isFragmentPaused && freeGiftNumHolder.giftNumList != null && freeGiftNumHolder.giftNumList.getList() != null) {
			updateGiftRedPoint(freeGiftNumHolder.giftNumList);
		}
	}

	public void onEventMainThread(OpusAppendInfoHolder opusAnswerHolder) {
		if (!isFragmentPaused && sharePresenter != null) {
			sharePresenter.onEventMainThread(opusAnswerHolder);
		}
	}


	@Override
	public void onFragmentPause() {
		super.onFragmentPause();
		// Dismisses the chorus guide popup so it is not left showing over a paused page.
		hideChorusGuide();
	}

	@Override
	public void onClick(View v) {
		// Returns early when ClickHelper.isFastClick(800) reports a repeated tap, so one gesture
		// cannot fire an action twice.
		if (ClickHelper.isFastClick(800)) {
			return;
		}
		int viewId = v.getId();
		if (viewId == R.id.bar_comment) {
			// Stats parameter is "4#1" when the play type is 0 and "4#2" otherwise.
			String para4 = "4#" + (opusPage.getPlayType() == 0 ? "1" : "2");
			StatHelper.onEvent(context, "ktv_click_comment", para4);
			// Comment, sing and gift only post an event (a StringValue carrying sourceTag, a
			// DefaultDataHolder, a DefaultIntValue); other subscribers do the actual work.
			EventBus.getDefault().post(new StringValue(sourceTag));
		} else if (viewId == R.id.bar_sing) {
			StatHelper.onEvent(context, "ktv_av_sing");
			EventBus.getDefault().post(new DefaultDataHolder());
		} else if (viewId == R.id.bar_gift) {
			if (KtvAccount.isLoggedIn()) {
				StatHelper.onEvent(context, "ktv_click_sendgift", "1");
			} else {
				StatHelper.onEvent(context, "ktv_click_sendgift", "2");
			}
			EventBus.getDefault().post(new DefaultIntValue());
		} else if (viewId == R.id.ktv_playopus_bottom_bar_chorus) {
			// With no opus info loaded yet, a chorus tap does nothing.
			if (opusPage.getOpusInfo() != null) {
				StatHelper.onEvent(context, "ktv_click_avplaypage_chorus");
				final int opusType = opusPage.getOpusInfo().getOpusType();
				// A CHORUS_DIRECT opus skips the allow checks and passes its own type, so
				// startChorus will show the confirmation dialog.
				if(opusType == OpusTypes.CHORUS_DIRECT.getType()){
					startChorus(opusType);
				}else {
					int allow = opusPage.getOpusInfo().getAllowChorusType();
					// Order matters: allow 0 is checked before the opus-type cases and allow 1
					// only after them, so a QINGCHANG opus with allow 1 gets the qingchang toast.
					// Only when nothing matches does startChorus run, with allow as its type; it
					// opens the record page directly unless that value equals the CHORUS_DIRECT
					// type.
					if (allow == 0) {
						ToastUtil.show(context, context.getResources().getString(R.string.ktv_not_support_chorus_tips_old));
					} else if(opusType == OpusTypes.QINGCHANG.getType()){
						ToastUtil.show(context, context.getResources().getString(R.string.ktv_not_support_chorus_tips_qingchang));
					}else if(opusType == OpusTypes.INVITE.getType()){
						ToastUtil.show(context, context.getResources().getString(R.string.ktv_not_support_chorus_tips_invite));
					}else if(opusType == OpusTypes.PART.getType()){
						ToastUtil.show(context, context.getResources().getString(R.string.ktv_not_support_chorus_tips_part));
					}else if(opusType == OpusTypes.SHORT.getType()){
						ToastUtil.show(context, context.getResources().getString(R.string.ktv_not_support_chorus_tips_short));
					}else if (allow == 1) {
						ToastUtil.show(context, context.getResources().getString(R.string.ktv_not_support_chorus_tips_not_allow));
					} else {
						startChorus(allow);
					}
				}
			}
		} else if (viewId == R.id.ktv_playopus_bottom_bar_share) {
			// The toast tells the user the owner has blocked them, so nothing is shared and no
			// share stat is sent.
			if(shareStatus == 4 || shareStatus == 6){
				 ToastUtil.show(context, "由于对方拉黑了你，你无法分享其作品");
			}else{
				String para4 = "4#" + (opusPage.getPlayType() == 0 ? "1" : "2");
				StatHelper.onEvent(context, "ktv_click_share", para4);
				// The share itself runs only once LoginHelper reports a logged-in user.
				LoginHelper.runAfterLogin(context, new Runnable() {
					@Override
					public void run() {
						if (sharePresenter != null) {
							sharePresenter.share();
						}
					}
				});
			}
		}
	}


	public int getBottomBarHeight() {
		// Returns 0 before initView; before layout, getHeight also gives 0.
		return bottomBar != null ? bottomBar.getHeight() : 0;
	}


	/**
	 * Sums num over all entries: nums 0, 2, 1 give 3, so the dot shows; an empty list gives 0, so
	 * it is hidden. Requires initView to have run, since redPoint is used directly.
	 */
	private void updateGiftRedPoint (FreeGiftNumList freeGiftNumList) {
		List<FreeGiftNum> list = freeGiftNumList.getList();
		int totalNum = 0;
		for (FreeGiftNum freeGiftNum : list) {
			totalNum += freeGiftNum.getNum();
		}
		if(totalNum > 0){
			redPoint.setVisibility(View.VISIBLE);
		}else{
			redPoint.setVisibility(View.GONE);
		}
	}

	public void startChorus(final int type) {
		// A tap while a status request is in flight is ignored.
		if (chorusLoading) {
			return;
		}
		final ChorusOpusInfo chorusInfo = opusPage.getChorusOpusInfo();
		final SongInfo songInfo = SongInfoUtil.toSongInfo(opusPage.getSong());
		// With no chorus info nothing happens: no request, no toast, and chorusLoading stays
		// false.
		if (chorusInfo != null) {
			chorusLoading = true;
			requestChorusStatus(context, chorusInfo, new ProtocolCallback<ChorusOpusInfo>() {
				@Override
				public void onSuccess(ChorusOpusInfo joinable) {
					// The flag is cleared on both success and failure, so a later tap can retry.
					chorusLoading = false;
					if (type == OpusTypes.CHORUS_DIRECT.getType()) {
						// Only the CHORUS_DIRECT type shows the dialog. Confirm opens the record
						// page, and an avatar tap opens the chorus player's zone page using
						// chorusInfo rather than the userId argument.
						ChorusDialog chorusDialog = new ChorusDialog(context, requestQueue, chorusInfo);
						chorusDialog.setListener(new ChorusDialog.ChorusDialogListener() {
							@Override
							public void onConfirm() {
								openRecordPage(chorusInfo, songInfo);
							}

							@Override
							public void onPlayerClick(int userId) {
								if (chorusInfo != null && chorusInfo.getChorusPlayer() != null) {
									openZonePage(chorusInfo.getChorusPlayer().getPlayerId());
								}
							}
						});
						chorusDialog.show();
					} else {
						openRecordPage(chorusInfo, songInfo);
					}
				}

				@Override
				public void onFail(int errorCode, String errorMsg, ProtocolError error) {
					// errorMsg can be the deleted-opus or no-vocal message built by
					// requestChorusStatus, or the request's own error.
					ToastUtil.show(context, errorMsg);
					chorusLoading = false;
				}
			});
		}

	}

	/**
	 * Asks for the status of the opus a chorus joins. A deleted opus, or one without a vocal
	 * track, fails with the message to show; otherwise the vocal track and scores are copied into
	 * chorusInfo, which the callback then gets.
	 */
	public static void requestChorusStatus(final Context context, final ChorusOpusInfo chorusInfo,
			final ProtocolCallback<ChorusOpusInfo> callback) {
		// A new request object per call, queried by the parent opus id; chorusInfo is filled in
		// place, not copied.
		OpusStatusRequest request = new OpusStatusRequest(context);
		request.request(chorusInfo.getOpusParentId(), new OpusStatusRequest.Callback() {
			@Override
			public void onSuccess(SOpusStatus sOpusStatus) {
				if (sOpusStatus.isDel()) {
					callback.onFail(0, context.getResources().getString(R.string.ktv_opus_delete_chorus_tips), ProtocolError.CLIENT);
				} else if(TextUtils.isEmpty(sOpusStatus.getVocalOpusHash())){
					callback.onFail(0, context.getResources().getString(R.string.ktv_not_support_chorus_tips_old), ProtocolError.CLIENT);
				}else {
					chorusInfo.setVocalOpusHash(sOpusStatus.getVocalOpusHash());
					chorusInfo.setVocalOpusSize(sOpusStatus.getVocalOpusSize());
					chorusInfo.setPitch(sOpusStatus.getPitch());
					chorusInfo.setSentenceScore(sOpusStatus.getSentenceScore());
					// The sound effects string is parsed to an int, falling back to 0.
					chorusInfo.setSoundEffects(ParseUtil.parseInt(sOpusStatus.getSoundEffects(), 0));
					callback.onSuccess(chorusInfo);
				}
			}

			@Override
			public void onFail(int errorCode, String errorMsg, ProtocolError error) {
				// Request failures pass through with their original code and message.
				callback.onFail(errorCode, errorMsg, error);
			}
		});
	}

	private void openZonePage(int zoneId) {
		Bundle bundle = new Bundle();
		bundle.putInt("zone_player_id", zoneId);
		FragmentRouter.startFragment(ZoneHomeFragment.class, bundle);
	}

	/** The record room, to join the chorus: what 合唱 → 加入合唱 opens. */
	public static void openRecordPage(ChorusOpusInfo chorusOpusInfo, SongInfo songInfo) {
		Bundle bundle = new Bundle();
		// The song key is omitted when songInfo is null, but the chorus info is always put.
		if (songInfo != null) {
			bundle.putParcelable(KtvIntent.KEY_SONG_INFO, songInfo);
		}
		bundle.putParcelable(KtvIntent.KEY_CHORUS_OPUS_INFO, chorusOpusInfo);
		FragmentRouter.startFragment(RecordFragment.class, bundle);
	}

	/**
	 * 更新作品状态
	 */
	public void onEventMainThread(IntPair e) {
		if (!isFragmentPaused) {
			// The status travels in the event's height field.
			shareStatus = e.height;
		}
	}

	public void onEventMainThread(final ChorusGuideEvent entityHolder) {
		if (!isFragmentPaused) {
			showChorusGuide();
		}
	}

	public void showChorusGuide(){
		// The guide applies only to a CHORUS_DIRECT opus or one with allow type 2; -52dp and 2dp
		// are converted to pixels and passed as offsets from chorusBar.
		if(opusPage.getOpusInfo() != null && (opusPage.getOpusInfo().getOpusType() == OpusTypes.CHORUS_DIRECT.getType() || opusPage.getOpusInfo().getAllowChorusType() == 2)){
			if(chorusGuide == null){
				initChorusGuide();
			}
			int margin = DisplayUtil.dip2px(context, -52f);
			chorusGuide.show(chorusBar, margin, DisplayUtil.dip2px(context, 2f));
		}
	}

	public void hideChorusGuide(){
		// Dismisses only a visible guide, so repeated pauses are harmless.
		if(chorusGuide != null && chorusGuide.isShowing()){
			chorusGuide.dismiss();
		}
	}
}
