/*
 * Loads the signed-in player's favourite opuses once the view exists and lists them. While
 * loading, when nothing comes back, or after a failure, the empty view stands in for the list, and
 * tapping the error view repeats the same load. The request goes through
 * PlayerOpusRequest.requestFavorites with KtvAccount's player id. Its callbacks check isAlive
 * before touching views, because they can answer after the view is gone. The loader built in
 * onViewCreated is handed to the adapter for the row images, and onDestroyView calls c and then f
 * on it.
 */
package com.zaltatro.ktv.android.zone.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.volley.toolbox.f;
import com.zaltatro.dto.sing.player.OpusFavoriteList;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.account.KtvAccount;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.protocol.common.ProtocolError;
import com.zaltatro.ktv.android.protocol.zone.PlayerOpusRequest;
import com.zaltatro.ktv.android.zone.adapter.ZoneOpusAdapter;

/**
 * The signed-in player's bookmarked opuses, newest bookmark first.
 */
public class FavoritesOpusFragment extends KtvBaseTitleFragment {

	private ListView listView;

	private KtvEmptyView emptyView;

	private ZoneOpusAdapter adapter;

	private f loader;

	public FavoritesOpusFragment() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ktv_zone_list_page, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initDelegates();
		getTitleDelegate().setTitle(getString(R.string.ktv_zone_favorites_title));
		listView = (ListView) view.findViewById(R.id.ktv_zone_opus_list);
		emptyView = (KtvEmptyView) view.findViewById(R.id.ktv_zone_opus_emptyview);
		// A new instance is made for each view, and onDestroyView calls c then f on this same one,
		// so a recreated view gets a fresh loader.
		loader = new f(activity, "");
		adapter = new ZoneOpusAdapter(activity, loader);
		listView.setAdapter(adapter);
		emptyView.setErrorViewClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				load();
			}
		});
		// The first load runs as soon as the view is built; the error view's retry calls this same
		// method again.
		load();
	}

	private void load() {
		emptyView.showLoading();
		new PlayerOpusRequest(activity).requestFavorites(KtvAccount.getPlayerId(), new PlayerOpusRequest.FavoritesCallback() {
			@Override
			public void onSuccess(OpusFavoriteList result) {
				// The answer may come after the view is destroyed, and emptyView would then belong
				// to a torn-down layout, so the result is dropped.
				if (!isAlive()) {
					return;
				}
				adapter.setList(result.getOpusFavList());
				// Emptiness is judged from the adapter after setList, so an empty list from the
				// server ends in the empty message rather than a blank list.
				if (adapter.isEmpty()) {
					emptyView.setEmptyMessage(getString(R.string.ktv_zone_favorites_empty));
					emptyView.showEmpty();
				} else {
					emptyView.hideAllView();
				}
			}

			@Override
			public void onFail(int errorCode, String errorMsg, ProtocolError error) {
				// A failure only switches to the error view; the adapter keeps whatever rows it
				// already had.
				if (isAlive()) {
					emptyView.setErrorMessage(getString(R.string.ktv_zone_load_fail));
					emptyView.showError();
				}
			}
		});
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
