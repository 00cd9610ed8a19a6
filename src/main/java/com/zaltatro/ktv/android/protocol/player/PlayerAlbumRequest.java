package com.zaltatro.ktv.android.protocol.player;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.player.SGetPlayerAlbum;
import com.zaltatro.ktv.android.common.constant.ConfigKeyConstants;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolResponseHandler;
import com.zaltatro.ktv.android.protocol.common.ProtocolError;

/**
 * A player's album photos, newest first, and adding a photo to one's own album.
 */
public class PlayerAlbumRequest extends BaseProtocol {

	public interface Listener extends ProtocolCallback<SGetPlayerAlbum> {
	}

	public PlayerAlbumRequest(Context context) {
		super(context);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	/** Page page (from 0) of size photos, with the album's total. */
	public void load(int playerId, int page, int size, Listener listener) {
		addParam("playerId", playerId);
		addParam("page", page);
		addParam("size", size);
		send(ConfigKeyConstants.PLAYER_ALBUM, listener);
	}

	/** Adds the JPEG or PNG image (Base64) to the album; the answer holds the new photo and the new total. */
	public void add(int playerId, String imageBase64, Listener listener) {
		addParam("playerId", playerId);
		addParam("image", imageBase64);
		send(ConfigKeyConstants.PLAYER_ALBUM_ADD, listener);
	}

	private void send(ConfigKey key, final Listener listener) {
		request(key, ConfigKeyHelper.getRequestUrl(key), new ProtocolResponseHandler<SGetPlayerAlbum>(SGetPlayerAlbum.class) {
			@Override
			public void onSuccess(SGetPlayerAlbum data, boolean hasPage) {
				listener.onSuccess(data);
			}

			@Override
			public void onFail(int errorCode, String errorMsg, ProtocolError error) {
				listener.onFail(errorCode, errorMsg, error);
			}
		});
	}
}
