/*
 * Requests a page of the hundred-song list, either from the network through request or from local
 * cache through setResponseHandler followed by loadCache. Both entry points store pageSize in a
 * field before sending, and getApmDataType, isFirstPage and isSinglePage read that field. A
 * pageSize of 1 is treated as a single page with no APM entry, while any other size counts as the
 * first page and is tracked under KTV_HUNDRED_SONGS.
 */
package com.zaltatro.ktv.android.protocol.song;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.song.songs.HundredSongPage;
import com.zaltatro.ktv.android.common.constant.ConfigKeyConstants;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.common.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolResponseHandler;

import java.util.HashSet;

public class HundredSongPageRequest extends BaseProtocol {

	public HundredSongPageRequest(Context context) {
		super(context);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		validTypes.add("1");
		validTypes.add("2");
		validTypes.add("5");
		validTypes.add("6");
	}

	public interface HundredSongPageCallback extends
			ProtocolCallback<HundredSongPage> {
	}

	private HashSet<String> validTypes = new HashSet<String>();

	/**
	 * Page size of the most recent call, written before each send so the page-related methods
	 * below describe the current request.
	 */
	private int pageSize;

	public void requestHundredSongPage(int pageSize,
			final HundredSongPageCallback callback) {
		this.pageSize = pageSize;
		addParam("pageSize", this.pageSize);

		ConfigKey key = ConfigKeyConstants.HUNDRED_SONG_PAGE;
		request(key, ConfigKeyHelper.getRequestUrl(key),
				new ProtocolResponseHandler<HundredSongPage>(
						HundredSongPage.class) {
					{
						if (SupportConfig.hackEnabled) {
							System.out.println(Hack.class);
						}
					}

					@Override
					public void onSuccess(HundredSongPage object,
							boolean hasPage) {
						// Example: pageSize 20 finishes and marks the APM entry, while pageSize 1
						// skips it, matching getApmDataType returning null for that size.
						if (pageSize != 1) {
							ApmManager.getInstance().finish(ApmDataEnum.KTV_HUNDRED_SONGS, true);
							ApmManager.getInstance().markState(ApmDataEnum.KTV_HUNDRED_SONGS,
									-2);
						}
						// Unlike most of the other song requests, the callback is not
						// null-checked, so callers must pass a non-null callback.
						callback.onSuccess(object);
					}

					@Override
					public void onFail(int websiteErrorCode,
							String errorMsg, ProtocolError error) {
						callback.onFail(websiteErrorCode, errorMsg, error);
					}
				});
	}

	public void requestHundredSongPageCached(int pageSize,
			final HundredSongPageCallback callback) {
		this.pageSize = pageSize;
		addParam("pageSize", this.pageSize);

		ConfigKey key = ConfigKeyConstants.HUNDRED_SONG_PAGE;
		ConfigKeyHelper.getRequestUrl(key);
		// The handler is installed before loadCache is called, and this method sends no network
		// request itself.
		setResponseHandler(new ProtocolResponseHandler<HundredSongPage>(
				HundredSongPage.class) {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onSuccess(HundredSongPage object, boolean hasPage) {
				callback.onSuccess(object);
			}

			@Override
			public void onFail(int websiteErrorCode, String errorMsg,
					ProtocolError error) {
				callback.onFail(websiteErrorCode, errorMsg, error);
			}
		});
		loadCache(key);
	}

	protected ApmDataEnum getApmDataType() {
		// Returns null only for pageSize 1, so that request has no APM type.
		if (pageSize != 1) {
			return ApmDataEnum.KTV_HUNDRED_SONGS;
		} else {
			return null;
		}
	}

	protected boolean isFirstPage() {
		// isFirstPage and isSinglePage are exact opposites: pageSize 1 gives false here and true
		// below, and any other size gives the reverse.
		return pageSize != 1;
	}

	@Override
	protected boolean isSinglePage() {
		return pageSize == 1;
	}

}
