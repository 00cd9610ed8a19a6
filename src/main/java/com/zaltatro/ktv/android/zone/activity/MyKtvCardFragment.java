/*
 * Fills a card page from a UserCenterInfo passed as the serializable argument "playerInfo". The
 * head image loads through a loader made for this view, and the nickname is set as it comes. A
 * certification line appears only when a flag check passes. The star flag is tested before the
 * pair of anchor flags, so a player who has both gets only the first label. onDestroyView calls c
 * and f on the loader.
 */
package com.zaltatro.ktv.android.zone.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.userCenter.UserCenterInfo;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.common.volley.toolbox.f;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.span.FeatureFlags;
import com.zaltatro.ktv.android.common.span.StringUtil;

/**
 * The signed-in player's name card: head, nickname and certification, from the UserCenterInfo
 * handed under "playerInfo".
 */
public class MyKtvCardFragment extends KtvBaseTitleFragment {

	private f loader;

	public MyKtvCardFragment() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ktv_zone_card_fragment, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initDelegates();
		getTitleDelegate().setTitle(getString(R.string.ktv_zone_card_title));
		// This argument is required: a missing bundle fails here, and a missing key leaves info
		// null, so the lines below fail.
		UserCenterInfo info = (UserCenterInfo) getArguments().getSerializable("playerInfo");
		loader = new f(activity, "");
		NetworkImageView head = (NetworkImageView) view.findViewById(R.id.ktv_zone_card_head);
		head.setDefaultImageResId(R.drawable.icon_user_image_default);
		// The default resource covers an empty or failed head image; the avatar URL goes through
		// StringUtil.toFullImageUrl before loading.
		head.setImageUrl(StringUtil.toFullImageUrl(info.getAvatarUrl()), loader);
		((TextView) view.findViewById(R.id.ktv_zone_card_nick)).setText(info.getNickName());
		TextView auth = (TextView) view.findViewById(R.id.ktv_zone_card_auth);
		// The auth view is only ever made visible here; when neither check passes, it keeps the
		// visibility the layout gives it.
		if (FeatureFlags.isSet(info.getStarFlag())) {
			auth.setText(getString(R.string.ktv_zone_auth_info, "明星"));
			auth.setVisibility(View.VISIBLE);
		} else if (FeatureFlags.isBothSet(info.getFxFlag(), info.getFxAnchorFlag())) {
			auth.setText(getString(R.string.ktv_zone_auth_info, "繁星主播"));
			auth.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		loader.c();
		loader.f();
	}

	@Override
	public boolean hasMenu() {
		return false;
	}
}
