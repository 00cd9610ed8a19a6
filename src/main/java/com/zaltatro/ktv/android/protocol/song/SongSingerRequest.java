/*
 * Fetches one page of a singer's songs by singer id, page number and page size through
 * BaseProtocol.request, parsing into RespSongSinger. On success the KTV_SINGER_SONGS APM entry is
 * finished and marked before the optional callback runs, and getApmDataType reports that same
 * entry.
 */
package com.zaltatro.ktv.android.protocol.song;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.song.songs.RespSongSinger;
import com.zaltatro.ktv.android.common.constant.ConfigKeyConstants;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.common.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolResponseHandler;

public class SongSingerRequest extends BaseProtocol {

	public interface SongSingerCallback extends
			ProtocolCallback<RespSongSinger> {
	}

	public SongSingerRequest(Context context) {
		super(context);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * This endpoint takes pageNo and pageSize, whereas the new and top-hot song requests send page
	 * and size.
	 */
	public void requestSongSingers(int singerid, int pageNo, int pageSize,final SongSingerCallback callback) {
		addParam("singerId", singerid);
		addParam("pageNo", pageNo);
		addParam("pageSize", pageSize);

		ConfigKey key = ConfigKeyConstants.SINGER_SONGS;
		super.request(key, ConfigKeyHelper.getRequestUrl(key), new ProtocolResponseHandler<RespSongSinger>(
				RespSongSinger.class) {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onSuccess(RespSongSinger object,
					boolean hasPage) {
				// The APM entry is closed as successful whether or not the body is null, and a
				// null body reaches the callback as a success, unlike the hot-singer and new-song
				// requests.
				ApmManager.getInstance().finish(ApmDataEnum.KTV_SINGER_SONGS, true);
				ApmManager.getInstance().markState(ApmDataEnum.KTV_SINGER_SONGS, -2);
				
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
	
	@Override
	protected ApmDataEnum getApmDataType() {
		return ApmDataEnum.KTV_SINGER_SONGS;
	}
}
