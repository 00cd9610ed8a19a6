/*
 * Loads the hot-singer list filtered by singer type and region. The raw JSON reply is first
 * rewritten by JsonConverter.convert and then parsed into HotSingerList by the base handler. On
 * success the KTV_HOT_SINGERS APM entry is finished before the callback runs, and a null parsed
 * body is turned into a failure. getApmDataType reports that same APM entry.
 */
package com.zaltatro.ktv.android.protocol.song;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.song.songs.HotSingerList;
import com.zaltatro.ktv.android.common.constant.ConfigKeyConstants;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.common.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolResponseHandler;
import com.zaltatro.ktv.android.protocol.json.JsonConverter;

/**
 * 热门歌手
 * 
 */
public class HotSingerRequest extends BaseProtocol {

	public interface HotSingerCallback extends ProtocolCallback<HotSingerList> {
	}

	public HotSingerRequest(Context context) {
		super(context);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public void requestHotSingers(int singerType, int singerRegion,
			final HotSingerCallback callback) {
		addParam("singerType", singerType);
		addParam("singerRegion", singerRegion);

		ConfigKey key = ConfigKeyConstants.HOT_SINGERS;
		super.request(key, ConfigKeyHelper.getRequestUrl(key),
				new ProtocolResponseHandler<HotSingerList>(
						HotSingerList.class) {
					{
						if (SupportConfig.hackEnabled) {
							System.out.println(Hack.class);
						}
					}
					
					@Override
					public void onRawResponse(String jsonData, boolean isOfflineCache) {
						// The conversion runs before delegating, so the parent parses the
						// converted text rather than the server's original body; isOfflineCache is
						// passed through unchanged.
						super.onRawResponse(JsonConverter.convert(jsonData), isOfflineCache);
					}
					
					@Override
					public void onSuccess(HotSingerList object,
							boolean hasPage) {
						// The APM entry is closed as successful and marked -2 even when the body
						// is null and the call is reported to the caller as a failure below.
						ApmManager.getInstance().finish(ApmDataEnum.KTV_HOT_SINGERS, true);
						ApmManager.getInstance().markState(ApmDataEnum.KTV_HOT_SINGERS, -2);
						
						if (callback != null) {
							if (object != null) {
								callback.onSuccess(object);
							} else {
								// A null body calls this handler's own onFail with -1 and SERVER,
								// so the caller sees it through the same path as a real failure;
								// because this sits inside the callback check, a null callback
								// skips it.
								onFail(-1, "获取歌手数据失败",
										ProtocolError.SERVER);
							}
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
	}
	
	@Override
	protected ApmDataEnum getApmDataType() {
		return ApmDataEnum.KTV_HOT_SINGERS;
	}

}
