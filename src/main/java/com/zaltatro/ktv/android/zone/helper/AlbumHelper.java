package com.zaltatro.ktv.android.zone.helper;

import android.util.SparseArray;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.dto.sing.player.AlbumInfo;
import com.zaltatro.dto.sing.player.SGetPlayerAlbum;
import com.zaltatro.ktv.android.events.zone.AlbumDataEvent;
import com.zaltatro.ktv.android.protocol.common.ProtocolError;
import com.zaltatro.ktv.android.protocol.player.PlayerAlbumRequest;
import com.zaltatro.ktv.android.zone.model.ZoneItem;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * The photos of one player's album as far as they are loaded, shared by the album tab and the
 * full-screen photo. loadMore fetches the next page and posts AlbumDataEvent, or a ZoneItem
 * carrying the error when the page can't be had.
 */
public class AlbumHelper {

	/** ZoneItem type of an album that could not be loaded. */
	public static final int TYPE_ALBUM = 2;

	private static final int PAGE_SIZE = 30;

	private static final SparseArray<AlbumHelper> HELPERS = new SparseArray<AlbumHelper>();

	private final int playerId;

	private final List<AlbumInfo> items = new ArrayList<AlbumInfo>();

	/** Photos in the whole album; -1 until a page has come. */
	private int total = -1;

	private boolean loading;

	/** Counts the page requests started, so that an answer to an older one can be told apart. */
	private int requestCount;

	private AlbumHelper(int playerId) {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		this.playerId = playerId;
	}

	public static synchronized AlbumHelper getInstance(int playId) {
		AlbumHelper helper = HELPERS.get(playId);
		if (helper == null) {
			helper = new AlbumHelper(playId);
			HELPERS.put(playId, helper);
		}
		return helper;
	}

	public int getCount() {
		return items.size();
	}

	public AlbumInfo getItem(int index) {
		return index >= 0 && index < items.size() ? items.get(index) : null;
	}

	public boolean hasMore() {
		return total < 0 || items.size() < total;
	}

	/** Forgets the loaded photos and loads the first page again. */
	public void reload() {
		items.clear();
		total = -1;
		loading = false;
		loadMore();
	}

	public void loadMore() {
		if (loading) {
			return;
		}
		if (!hasMore()) {
			EventBus.getDefault().post(new ZoneItem(TYPE_ALBUM, items.size(), "", null, total));
			return;
		}
		loading = true;
		final int from = items.size();
		final int request = ++requestCount;
		new PlayerAlbumRequest(KGCommonApplication.getContext()).load(playerId, from / PAGE_SIZE, PAGE_SIZE,
				new PlayerAlbumRequest.Listener() {
					@Override
					public void onSuccess(SGetPlayerAlbum album) {
						if (!loading || items.size() != from) {
							return;
						}
						loading = false;
						total = album.getTotal();
						if (album.getAlbumInfo() != null) {
							items.addAll(album.getAlbumInfo());
						}
						EventBus.getDefault().post(new AlbumDataEvent());
					}

					@Override
					public void onFail(int errorCode, String errorMsg, ProtocolError error) {
						if (request != requestCount) {
							return;
						}
						loading = false;
						EventBus.getDefault().post(new ZoneItem(TYPE_ALBUM, from, errorMsg, error, total));
					}
				});
	}
}
