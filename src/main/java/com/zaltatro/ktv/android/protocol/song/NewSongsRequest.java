/*
 * Fetches a page of the newest songs, from the network through request or from the local cache
 * through setResponseHandler and loadCache. Both paths send size and page parameters and record
 * pageNo in the page field, which isFirstPage reads, with page 0 counting as the first page. The
 * network path finishes the KTV_NEW_SONGS APM entry on success, while the cached path leaves APM
 * alone and drops a null body without reporting.
 */
package com.zaltatro.ktv.android.protocol.song;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.song.songs.NewSongList;
import com.zaltatro.ktv.android.common.constant.ConfigKeyConstants;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.common.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolResponseHandler;

/**
 * 最新歌曲
 * 
 */
public class NewSongsRequest extends BaseProtocol {

	public interface NewSongsCallback extends ProtocolCallback<NewSongList> {
	}

	// type 未被使用
	public NewSongsRequest(Context context, int type) {
		super(context);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		// Starting at 0 makes isFirstPage true before any request is made.
		page = 0;
	}

	/**
	 * Page number from the most recent call to either entry point.
	 */
	private int page;

	public void requestNewSongs(int pageSize, int pageNo,
			final NewSongsCallback callback) {
		addParam("size", pageSize);
		addParam("page", pageNo);
		// Stored before the request starts, so isFirstPage answers for this call: pageNo 0 gives
		// true, pageNo 3 gives false.
		page = pageNo;
		ConfigKey key = ConfigKeyConstants.NEW_SONGS;
		super.request(key, ConfigKeyHelper.getRequestUrl(key),
				new ProtocolResponseHandler<NewSongList>(NewSongList.class) {
					{
						if (SupportConfig.hackEnabled) {
							System.out.println(Hack.class);
						}
					}

					@Override
					public void onSuccess(NewSongList object, boolean hasPage) {
						// APM is closed as successful even when the parsed body is null and the
						// call turns into a failure below.
						ApmManager.getInstance().finish(ApmDataEnum.KTV_NEW_SONGS, true);
						ApmManager.getInstance().markState(ApmDataEnum.KTV_NEW_SONGS, -2);

						if (callback != null) {
							if (object != null) {
								callback.onSuccess(object);
							} else {
								// A null body with a callback becomes error -1 tagged SERVER
								// through this handler's own onFail.
								onFail(-1, "获取最新歌曲数据失败", ProtocolError.SERVER);
							}
						}
					}

					@Override
					public void onFail(int websiteErrorCode, String errorMsg,
							ProtocolError error) {
						if (callback != null) {
							callback.onFail(websiteErrorCode, errorMsg, error);
						}
					}
				});
	}

	public void requestNewSongsCached(int pageSize, int pageNo,
			final NewSongsCallback callback) {
		addParam("size", pageSize);
		addParam("page", pageNo);
		page = pageNo;
		ConfigKey key = ConfigKeyConstants.NEW_SONGS;
		// The handler is set before loadCache is called; this path issues no network request
		// itself.
		setResponseHandler(new ProtocolResponseHandler<NewSongList>(NewSongList.class) {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onSuccess(NewSongList object, boolean hasPage) {
				// A null cached body triggers neither onSuccess nor onFail, so the callback may
				// never hear back on this path.
				if (callback != null && object != null) {
					callback.onSuccess(object);
				}
			}

			@Override
			public void onFail(int websiteErrorCode, String errorMsg,
					ProtocolError error) {
				if (callback != null) {
					callback.onFail(websiteErrorCode, errorMsg, error);
				}
			}
		});
		loadCache(key);
	}

	@Override
	protected boolean isFirstPage() {
		return page == 0;
	}

	@Override
	protected ApmDataEnum getApmDataType() {
		return ApmDataEnum.KTV_NEW_SONGS;
	}
}
