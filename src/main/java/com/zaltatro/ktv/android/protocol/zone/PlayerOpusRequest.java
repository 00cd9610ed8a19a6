/*
 * Fetches one of two lists for a player's zone through a single generic send. requestOpusList
 * pairs the PLAYER_OPUS_LIST key with SLBSOpus, and requestFavorites pairs PLAYER_FAVORITES with
 * OpusFavoriteList. send adds playerId, issues the request at the key's configured URL and parses
 * the reply into the given class.
 */
package com.zaltatro.ktv.android.protocol.zone;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.player.OpusFavoriteList;
import com.zaltatro.dto.sing.rank.SLBSOpus;
import com.zaltatro.ktv.android.common.constant.ConfigKeyConstants;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolResponseHandler;
import com.zaltatro.ktv.android.protocol.common.ProtocolError;

/**
 * Opus lists of a player's zone, newest first: the opuses the player sang, and the ones the player
 * bookmarked.
 */
public class PlayerOpusRequest extends BaseProtocol {

	public interface OpusListCallback extends ProtocolCallback<SLBSOpus> {
	}

	public interface FavoritesCallback extends ProtocolCallback<OpusFavoriteList> {
	}

	public PlayerOpusRequest(Context context) {
		super(context);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * The key and the result class must agree, since the reply for this key is parsed into
	 * SLBSOpus.
	 */
	public void requestOpusList(int playerId, OpusListCallback callback) {
		send(ConfigKeyConstants.PLAYER_OPUS_LIST, playerId, SLBSOpus.class, callback);
	}

	public void requestFavorites(int playerId, FavoritesCallback callback) {
		send(ConfigKeyConstants.PLAYER_FAVORITES, playerId, OpusFavoriteList.class, callback);
	}

	/**
	 * T ties the Class passed in to the callback's type, so the parsed reply has the type the
	 * callback expects. callback must not be null, because it is called without a check.
	 */
	private <T> void send(ConfigKey key, int playerId, Class<T> type, final ProtocolCallback<T> callback) {
		addParam("playerId", playerId);
		request(key, ConfigKeyHelper.getRequestUrl(key), new ProtocolResponseHandler<T>(type) {
			@Override
			public void onSuccess(T data, boolean hasPage) {
				// hasPage is dropped here for both lists.
				callback.onSuccess(data);
			}

			@Override
			public void onFail(int errorCode, String errorMsg, ProtocolError error) {
				callback.onFail(errorCode, errorMsg, error);
			}
		});
	}
}
