/*
 * Fetches a page of top hot songs from one of two config keys chosen by the constructor's type,
 * either from the network through request or from cache through setResponseHandler and loadCache.
 * Both paths send size and page and store pageNo for isFirstPage. The network path finishes the
 * KTV_TOP_HOT_SONGS APM entry and reports event 10032 success or failure through EventStat. The
 * cached path does neither and drops null bodies.
 */
package com.zaltatro.ktv.android.protocol.song;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.song.songs.TopHotSongList;
import com.zaltatro.ktv.android.common.constant.ConfigKeyConstants;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.common.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolResponseHandler;
import com.zaltatro.ktv.statistics.EventStat;

/**
 * 热门歌曲
 * 
 */
public class TopHotSongsRequest extends BaseProtocol {

	public interface TopHotSongsCallback extends ProtocolCallback<TopHotSongList> {
	}

	public TopHotSongsRequest(Context context,int type) {
		super(context);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		this.type = 0;
		page = 0;
		this.type=type;
	}

	private int type;
	private int page;

	public void requestTopHotSongs(int pageSize, int pageNo,final TopHotSongsCallback callback) {
		addParam("size", pageSize);
		addParam("page", pageNo);
		// Recorded before sending so isFirstPage reflects this call, with pageNo 0 as the first
		// page.
		page = pageNo;
		ConfigKey key;
		// type 0 selects TOP_HOT_SONGS; any other value, negatives included, selects
		// TOP_HOT_SONGS_SECONDARY.
		if(type==0){
			key = ConfigKeyConstants.TOP_HOT_SONGS;
		}else{
			key=ConfigKeyConstants.TOP_HOT_SONGS_SECONDARY;
		}
		super.request(key, ConfigKeyHelper.getRequestUrl(key),
				new ProtocolResponseHandler<TopHotSongList>(
						TopHotSongList.class) {
					{
						if (SupportConfig.hackEnabled) {
							System.out.println(Hack.class);
						}
					}

					@Override
					public void onSuccess(TopHotSongList object,
							boolean hasPage) {
						// APM is closed as successful before the body is checked, so a null body
						// still counts as finished here.
						ApmManager.getInstance().finish(ApmDataEnum.KTV_TOP_HOT_SONGS, true);
						ApmManager.getInstance().markState(ApmDataEnum.KTV_TOP_HOT_SONGS, -2);

						if (callback != null) {
							if (object != null) {
								callback.onSuccess(object);
								// The success statistic is reported only when a callback is
								// present, since the whole block sits inside the null check.
								EventStat.reportSuccess(TopHotSongsRequest.this.context, 10032);
							} else {
								// A null body becomes error -1 tagged SERVER, passed
								// straight to the callback.
								callback.onFail(-1, "获取热门歌曲数据失败",
										ProtocolError.SERVER);
								EventStat.reportFailure(TopHotSongsRequest.this.context, 10032);
							}
						}
					}

					@Override
					public void onFail(int websiteErrorCode,
							String errorMsg, ProtocolError error) {
						if (callback != null) {
							callback.onFail(websiteErrorCode, errorMsg, error);
						}
						// CLIENT errors are left out of the failure statistic; other errors are
						// counted even when no callback was given.
						if (error != ProtocolError.CLIENT)
							EventStat.reportFailure(TopHotSongsRequest.this.context, 10032);
					}
				});
	}

	public void requestTopHotSongsCached(int pageSize, int pageNo,final TopHotSongsCallback callback) {
		addParam("size", pageSize);
		addParam("page", pageNo);
		page = pageNo;
		ConfigKey key;
		if(type==0){
			key = ConfigKeyConstants.TOP_HOT_SONGS;
		}else{
			key=ConfigKeyConstants.TOP_HOT_SONGS_SECONDARY;
		}
		// Same key choice as the network path, but no APM or EventStat reporting, and a null body
		// reaches neither callback method.
		setResponseHandler(new ProtocolResponseHandler<TopHotSongList>(
				TopHotSongList.class) {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onSuccess(TopHotSongList object,
					boolean hasPage) {
				if (callback != null && object != null) {
					callback.onSuccess(object);
				}
			}

			@Override
			public void onFail(int websiteErrorCode,
					String errorMsg, ProtocolError error) {
				if (callback != null) {
					callback.onFail(websiteErrorCode, errorMsg, error);
				}
			}
		});
		loadCache(key);
	}

	@Override
	protected boolean isFirstPage() {
		// Starts out true, because the constructor sets page to 0.
		return page == 0;
	}

	@Override
	protected ApmDataEnum getApmDataType() {
		return ApmDataEnum.KTV_TOP_HOT_SONGS;
	}
}
