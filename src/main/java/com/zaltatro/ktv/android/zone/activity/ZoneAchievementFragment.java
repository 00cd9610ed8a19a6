/*
 * Shows a player's nickname at once, then fills a second line from a UserAttachInfo that
 * AttachInfoRequest fetches for that player's id. The third line of the shared text layout is
 * hidden. A progress dialog covers the request. Either answer dismisses it before the isAlive
 * check, so it is closed even when the view is already gone.
 */
package com.zaltatro.ktv.android.zone.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.dto.sing.player.UserAttachInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.user.KtvPlayerInfoEntity;
import com.zaltatro.ktv.android.protocol.common.ProtocolError;
import com.zaltatro.ktv.android.protocol.zone.AttachInfoRequest;

/**
 * A player's achievements and medals, for the KtvPlayerInfoEntity handed under "playerInfo".
 */
public class ZoneAchievementFragment extends KtvBaseTitleFragment {

	private TextView achievementText;

	public ZoneAchievementFragment() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ktv_zone_text_page, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initDelegates();
		getTitleDelegate().setTitle(getString(R.string.ktv_zone_achievement_title));
		// The player comes as the parcelable argument "playerInfo"; its nickname and playerId
		// fields are read directly, so a missing argument fails here.
		KtvPlayerInfoEntity player = getArguments().getParcelable("playerInfo");
		((TextView) view.findViewById(R.id.ktv_zone_page_line1)).setText(player.nickname);
		achievementText = (TextView) view.findViewById(R.id.ktv_zone_page_line2);
		view.findViewById(R.id.ktv_zone_page_line3).setVisibility(View.GONE);
		// There is one request per view creation, and no retry is offered; a failure just writes
		// the failure text where the achievements would go.
		showProgressDialog();
		new AttachInfoRequest(activity).send(player.playerId, new AttachInfoRequest.Callback() {
			@Override
			public void onSuccess(UserAttachInfo info) {
				// Dismissed before the isAlive check, so the dialog does not outlive a view that
				// was torn down while waiting.
				dismissProgressDialog();
				if (isAlive()) {
					// Six values fill the format string in this order: getAchievementNum,
					// getCompMedalDescr, getJudgeGrade, getJudgeMedal, getRichMedal,
					// getHonorMedal. The string's placeholders have to follow the same order.
					achievementText.setText(getString(R.string.ktv_zone_achievement_text, info.getAchievementNum(),
							info.getCompMedalDescr(), info.getJudgeGrade(), info.getJudgeMedal(),
							info.getRichMedal(), info.getHonorMedal()));
				}
			}

			@Override
			public void onFail(int errorCode, String errorMsg, ProtocolError error) {
				dismissProgressDialog();
				if (isAlive()) {
					achievementText.setText(getString(R.string.ktv_zone_load_fail));
				}
			}
		});
	}

	@Override
	public boolean hasMenu() {
		return false;
	}
}
