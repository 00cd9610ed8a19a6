/*
 * Requests update information for one song, sending its id plus an extend value under the name
 * songHash, and relays the parsed SongUpdatesInfo to an optional callback. Ids of zero or below
 * are rejected before any parameter is added or any request is made.
 */
package com.zaltatro.ktv.android.protocol.song;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.song.songs.SongUpdatesInfo;
import com.zaltatro.ktv.android.common.constant.ConfigKeyConstants;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.common.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolResponseHandler;

public class SongUpdatesRequest extends BaseProtocol {
	
	public SongUpdatesRequest(Context context) {
		super(context);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
	
	public interface SongUpdatesCallback extends ProtocolCallback<SongUpdatesInfo> {
	}
	
	// 请求歌曲更新信息
	public void requestSongUpdates(int songId, String extend,
			final SongUpdatesCallback callback) {
		// Example: songId 0 or -5 gives onFail(-16, ..., CLIENT) at once; with a null callback the
		// call does nothing.
		if (songId <= 0) {
			if (callback != null) {
				callback.onFail(-16, "songId is illegal", ProtocolError.CLIENT);
			}
		} else {
			addParam("songId", songId);
			// The extend argument goes out under the parameter name songHash.
			addParam("songHash", extend);

			ConfigKey key = ConfigKeyConstants.SONG_UPDATES;
			super.request(key, ConfigKeyHelper.getRequestUrl(key), new ProtocolResponseHandler<SongUpdatesInfo>(
					SongUpdatesInfo.class) {
				{
					if (SupportConfig.hackEnabled) {
						System.out.println(Hack.class);
					}
				}

				@Override
				public void onSuccess(SongUpdatesInfo object,
						boolean hasPage) {
					if (callback != null)
						callback.onSuccess(object);

				}

				@Override
				public void onFail(int websiteErrorCode,
						String errorMsg, ProtocolError error) {
					if (callback != null)
						callback.onFail(websiteErrorCode, errorMsg, error);
				}
			});
		}
	}
}
