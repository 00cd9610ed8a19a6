/*
 * Loads the player's opus list once the fragment has both a player id above zero and a built view,
 * whichever of setPlayerId or onFragmentResume comes last. The loaded flag keeps later resumes
 * from fetching again, and the loading flag allows only one request at a time. On success, the
 * list goes to the adapter and a ZoneSizeEvent carries the count for tab 0. The empty and error
 * states live in the empty view, whose retry tap loads again.
 */
package com.zaltatro.ktv.android.zone.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.dto.sing.rank.LBSOpus;
import com.zaltatro.dto.sing.rank.SLBSOpus;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.account.KtvAccount;
import com.zaltatro.ktv.android.common.activity.KtvBaseCanScrollFragment;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.protocol.common.ProtocolError;
import com.zaltatro.ktv.android.protocol.zone.PlayerOpusRequest;
import com.zaltatro.ktv.android.zone.adapter.ZoneOpusAdapter;
import com.zaltatro.ktv.android.zone.model.ZoneSizeEvent;

import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * Works tab of a zone: the opuses the player sang, newest first. Their number goes to the zone's
 * tab title (ZoneSizeEvent, tab 0).
 */
public class ZoneHomeOpusFragment extends KtvBaseCanScrollFragment {

	private ListView listView;

	private KtvEmptyView emptyView;

	private ZoneOpusAdapter adapter;

	private int playerId;

	/**
	 * Set only by a successful answer while alive, so after a failure the next resume or
	 * setPlayerId tries again.
	 */
	private boolean loaded;

	/**
	 * Both callbacks clear this even when the fragment is gone, so a later load is not blocked.
	 */
	private boolean loading;

	public ZoneHomeOpusFragment() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ktv_zone_opus_tab, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		listView = (ListView) view.findViewById(R.id.ktv_zone_opus_list);
		emptyView = (KtvEmptyView) view.findViewById(R.id.ktv_zone_opus_emptyview);
		adapter = new ZoneOpusAdapter(activity, avatarLoader);
		listView.setAdapter(adapter);
		emptyView.setErrorViewClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				load();
			}
		});
	}

	public void setPlayerId(int playerId) {
		this.playerId = playerId;
		// This may do nothing yet: load also needs the adapter, which exists only after
		// onViewCreated.
		if (!loaded) {
			load();
		}
	}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		if (!loaded) {
			load();
		}
	}

	private void load() {
		// adapter is null until onViewCreated; an id set earlier then waits for onFragmentResume
		// to start the load.
		if (loading || playerId <= 0 || adapter == null) {
			return;
		}
		loading = true;
		emptyView.showLoading();
		new PlayerOpusRequest(activity).requestOpusList(playerId, new PlayerOpusRequest.OpusListCallback() {
			@Override
			public void onSuccess(SLBSOpus result) {
				loading = false;
				if (!isAlive()) {
					return;
				}
				// Set after the isAlive check, so an answer that arrives for a dead view does not
				// count as loaded.
				loaded = true;
				List<LBSOpus> opuses = result.getOpusInfo();
				adapter.setList(opuses);
				// Tab index 0 gets the row count; for example, 12 opuses post
				// ZoneSizeEvent(playerId, 0, 12). The post comes before the empty check, so a
				// count of 0 is sent as well.
				EventBus.getDefault().post(new ZoneSizeEvent(playerId, 0, adapter.getCount()));
				if (adapter.isEmpty()) {
					// The owner and visitors see different empty texts, chosen by comparing with
					// KtvAccount's player id.
					emptyView.setEmptyMessage(getString(playerId == KtvAccount.getPlayerId()
							? R.string.ktv_zone_opus_empty_mine : R.string.ktv_zone_opus_empty_other));
					emptyView.showEmpty();
				} else {
					emptyView.hideAllView();
				}
			}

			@Override
			public void onFail(int errorCode, String errorMsg, ProtocolError error) {
				loading = false;
				if (isAlive()) {
					emptyView.setErrorMessage(getString(R.string.ktv_zone_load_fail));
					emptyView.showError();
				}
			}
		});
	}

	@Override
	public void scrollToTop() {
		if (listView != null) {
			listView.setSelection(0);
		}
	}

	@Override
	public boolean canScrollVertically(int direction) {
		// Returns false before the view exists, like the album tab.
		return listView != null && listView.canScrollVertically(direction);
	}
}
