/*
 * Shows PK match results for the opus on the play page. A CompetitionInfoEvent starts a
 * CompetitionInfoRequest for the page's player and opus. If the delegate is still alive and the
 * opus is a competition entry, the callback binds the result panel from the page's content view
 * and fills it by result code. Codes 7 and 4 show a status text, 5 leaves the panel untouched, and
 * any other code shows both avatars and the vote score, with the page's player first. Tapping the
 * panel's button posts a ModeHolder and opens the match main page.
 */
package com.zaltatro.ktv.android.playopus.delegate;

import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.base.FragmentRouter;
import com.zaltatro.common.skinpro.entity.SkinColorType;
import com.zaltatro.common.skinpro.widget.SkinTextWithDrawable;
import com.zaltatro.common.utils.Logger;
import com.zaltatro.dto.sing.match.OpusCompetitionInfo;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.KtvBaseDelegate;
import com.zaltatro.ktv.android.common.span.AvatarBinder;
import com.zaltatro.ktv.android.match.activity.MatchMainFragment;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.android.playopus.model.CompetitionInfoEvent;
import com.zaltatro.ktv.android.playopus.model.ModeHolder;
import com.zaltatro.ktv.android.protocol.common.ProtocolError;
import com.zaltatro.ktv.android.protocol.match.CompetitionInfoRequest;
import com.zaltatro.ktv.framework.common.util.DisplayUtil;
import com.zaltatro.ktv.util.StatHelper;
import com.zaltatro.ktv.util.click.ClickHelper;

import de.greenrobot.event.EventBus;

/**
 * 作品播放页－PK比赛信息
 *
 */
public class PlayOpusCompetitionDelegate extends KtvBaseDelegate implements View.OnClickListener {


	private View resultView;
	private TextView matchStateText;
	/**
	 * Avatar containers, looked up again on every bindResultViews call.
	 */
	View headImage1, headImage2;
	private TextView voteNumText;
	private View voteView;

	private PlayOpusFragment opusPage;
	private com.zaltatro.common.volley.toolbox.f requestQueue;
	/**
	 * Created on the first event and reused for later ones.
	 */
	private CompetitionInfoRequest competitionRequest;
	private SkinTextWithDrawable jumpMaskButton;

	public PlayOpusCompetitionDelegate(KtvBaseFragment fragment, PlayOpusFragment opusPage, com.zaltatro.common.volley.toolbox.f requestQueue) {
		super(fragment);
		this.opusPage = opusPage;
		this.requestQueue = requestQueue;
	}


	public void onEventMainThread(final CompetitionInfoEvent emptyHolder) {
		// While paused, no request is sent at all.
		if (!isFragmentPaused && opusPage != null) {
			if (competitionRequest == null) {
				competitionRequest = new CompetitionInfoRequest(context);
			}
			competitionRequest.request(opusPage.getPlayerId(), opusPage.getOpusId(), new CompetitionInfoRequest.Callback() {

				@Override
				public void onSuccess(final OpusCompetitionInfo info) {
					// isAlive is checked because the response can arrive after the delegate is
					// gone.
					if (isAlive && opusPage != null && info != null) {
						int compOpus = info.getIsCompOpus();
						Logger.debug("PlayOpusCompetitionInfoDelegate", "compOpus:" + compOpus);
						// Any value other than 1 leaves the panel as it was.
						if (compOpus != 1) {
							return;
						}
						KtvBaseFragment fragment = getFragment();
						if (fragment == null)
							return;
						// The page's player, used to decide which side of the score and avatars is
						// theirs.
						final int playerId = opusPage.getPlayerId();
						int result = info.getResult();
						if (result != 5) {
							// Views are looked up on every response; if the panel id is absent
							// from the content view, the callback stops.
							bindResultViews();
							if (resultView == null) {
								return;
							}
							resultView.setVisibility(View.VISIBLE);
							Logger.debug("PlayOpusCompetitionInfoDelegate", "result:" + result);
							 switch (result) {
							 case 7:
								 matchStateText.setVisibility(View.VISIBLE);
								 voteView.setVisibility(View.INVISIBLE);
								 matchStateText.setText(R.string.ktv_matching_result);
								 break;
							 case 4:
								 matchStateText.setVisibility(View.VISIBLE);
								 voteView.setVisibility(View.INVISIBLE);
								 matchStateText.setText(R.string.ktv_match_result_no_find_opponent);
								 break;
							 default:

								 PlayerBase player1 = info.getPlayerBase1();
								 PlayerBase player2 = info.getPlayerBase2();
								 // With either player missing, the panel stays visible and the
								 // state text and vote view keep their previous visibility.
								 if (player1 == null || player2 == null)
									 break;
								 int player1SelectNum = info.getP1SelectNum();
								 int player2SelectNum = info.getP2SelectNum();
								 matchStateText.setVisibility(View.GONE);
								 voteView.setVisibility(View.VISIBLE);
								 // For example, when the page's player is player1 with votes 12
								 // and 3, the text is "12 : 3" and player1's avatar goes in
								 // headImage1; otherwise player2's count and avatar come first.
								 if (playerId == player1.getPlayerId()) {
									 voteNumText.setText(player1SelectNum + " : " + player2SelectNum);
									 new AvatarBinder(fragment, headImage1, requestQueue).bind(player1, false);
									 new AvatarBinder(fragment, headImage2, requestQueue).bind(player2, false);

								 } else {
									 voteNumText.setText(player2SelectNum + " : " + player1SelectNum);
									 new AvatarBinder(fragment, headImage1, requestQueue).bind(player2, false);
									 new AvatarBinder(fragment, headImage2, requestQueue).bind(player1, false);
								 }
									RelativeLayout.LayoutParams layoutParams = null;
									if(voteNumText.getLayoutParams() instanceof RelativeLayout.LayoutParams){
										layoutParams = (RelativeLayout.LayoutParams) voteNumText.getLayoutParams();
									}
								 // Counts the digits of both totals together: 12 and 3 give 3, so
								 // the 36px dimension and 10dp margins apply; 123 and 4567 give 7,
								 // so 12.5dp text and 2dp margins apply. Margins change only when
								 // the params are RelativeLayout.LayoutParams.
								 if( (String.valueOf(player2SelectNum) + String.valueOf(player1SelectNum)).length() <= 6 ){
										voteNumText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.fx_c_36px));
										int margin = DisplayUtil.dip2px(context, 10f);
										if(layoutParams != null){
											layoutParams.leftMargin = margin;
											layoutParams.rightMargin = margin;
										}
								 }else{
										voteNumText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.5f);
										int margin = DisplayUtil.dip2px(context, 2f);
										if(layoutParams != null){
											layoutParams.leftMargin = margin;
											layoutParams.rightMargin = margin;
										}
								 }

								 break;
							 }
						}

					}
				}

				public void onFail(int errorCode, String errorMsg, ProtocolError error) {
					// Failures are only logged, and the panel stays as it was.
					Logger.debug("PlayOpusCompetitionInfoDelegate", "errorCode:" + errorCode + " msg:" + errorMsg);
				}

			});
		}
	}


	private void bindResultViews() {
		resultView = opusPage.getContentView().findViewById(R.id.ktv_playopus_pk_works_view);
		if (resultView != null) {
			resultView.setVisibility(View.VISIBLE);
			matchStateText = (TextView) resultView.findViewById(R.id.ktv_match_state_text);
			headImage1 = resultView.findViewById(R.id.ktv_match_result_headimage1);
			headImage2 = resultView.findViewById(R.id.ktv_match_result_headimage2);
			voteNumText = (TextView) resultView.findViewById(R.id.ktv_match_result_vote_num);
			voteView = resultView.findViewById(R.id.ktv_match_result_vote);
			jumpMaskButton = (SkinTextWithDrawable) resultView.findViewById(R.id.ktv_jump_mask_match);
			// The click listener is registered again on each bind, and onClick serves only this
			// button.
			jumpMaskButton.setSkinColorType(SkinColorType.DEFAULT);
			jumpMaskButton.setOnClickListener(this);
		}
	}


	@Override
	public void onClick(View v) { //快速点击检测
		// Uses ClickHelper's default fast-click check, unlike the explicit interval in the
		// toolbar.
		if (ClickHelper.isFastClick()) {
			return;
		}
		// The mode event is posted before the match page opens.
		EventBus.getDefault().post(new ModeHolder(ModeHolder.TYPE_FOUR));
		FragmentRouter.startFragment(MatchMainFragment.class,null);
		StatHelper.onEvent(context,"ktv_click_pk_playpage");
	}
}
