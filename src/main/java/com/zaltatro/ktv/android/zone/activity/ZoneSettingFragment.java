/*
 * Fills the three lines of the shared text page with counts read as ints from the arguments
 * "key_sendinvitesong_num", "key_receivedsong_num" and "key_bookmark_num". Only the third line is
 * clickable, and it opens FavoritesOpusFragment with no arguments. A missing key reads as 0
 * through Bundle.getInt; a missing bundle fails at the first read.
 */
package com.zaltatro.ktv.android.zone.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;

/**
 * The owner's "more" page of the zone: the invitations sent and received, and the bookmarks, with
 * the counts handed in; the bookmarks row opens them.
 */
public class ZoneSettingFragment extends KtvBaseTitleFragment {

	public ZoneSettingFragment() {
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
		getTitleDelegate().setTitle(getString(R.string.ktv_zone_setting_title));
		Bundle args = getArguments();
		((TextView) view.findViewById(R.id.ktv_zone_page_line1)).setText(
				getString(R.string.ktv_zone_setting_send, args.getInt("key_sendinvitesong_num")));
		((TextView) view.findViewById(R.id.ktv_zone_page_line2)).setText(
				getString(R.string.ktv_zone_setting_received, args.getInt("key_receivedsong_num")));
		TextView bookmarks = (TextView) view.findViewById(R.id.ktv_zone_page_line3);
		// The count is read once from the arguments and is not refreshed on coming back from the
		// favorites page.
		bookmarks.setText(getString(R.string.ktv_zone_setting_bookmark, args.getInt("key_bookmark_num")));
		bookmarks.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No arguments are passed: FavoritesOpusFragment takes the player id from
				// KtvAccount itself.
				startFragment(FavoritesOpusFragment.class, null);
			}
		});
	}

	@Override
	public boolean hasMenu() {
		return false;
	}
}
