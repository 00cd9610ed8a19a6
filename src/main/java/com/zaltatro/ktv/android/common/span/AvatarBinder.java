/*
 * Binds one player to one view: a NetworkImageView gets the head image, round, at toImageUrl's
 * list size through the given loader. When openZone is set, any view also gets a click that opens
 * that player's zone page.
 */
package com.zaltatro.ktv.android.common.span;

import android.os.Bundle;
import android.view.View;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.common.volley.toolbox.f;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.zone.activity.ZoneHomeFragment;

/**
 * Shows a player's round head image in a view of the fragment's page; with openZone a tap on it
 * opens the player's zone page.
 */
public class AvatarBinder {

	private final KtvBaseFragment fragment;

	private final View target;

	private final f imageLoader;

	public AvatarBinder(KtvBaseFragment fragment, View target, f imageLoader) {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		this.fragment = fragment;
		this.target = target;
		this.imageLoader = imageLoader;
	}

	public void bind(final PlayerBase player, boolean openZone) {
		// A null player or view binds nothing and leaves the view as it was.
		if (player == null || target == null) {
			return;
		}
		if (target instanceof NetworkImageView) {
			NetworkImageView image = (NetworkImageView) target;
			image.setImageRound(true);
			image.setImageUrl(StringUtil.toImageUrl(player.getHeadImg()), imageLoader);
		}
		// With openZone false, any earlier click listener stays in place.
		if (openZone) {
			target.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Skips the navigation once the fragment is no longer alive.
					if (fragment.isAlive()) {
						Bundle bundle = new Bundle();
						bundle.putInt("zone_player_id", player.getPlayerId());
						fragment.startFragment(ZoneHomeFragment.class, bundle);
					}
				}
			});
		}
	}
}
