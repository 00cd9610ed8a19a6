/*
 * Fetches one opus's lyric data as SOpusLyric from the OPUS_LYRIC path with BaseProtocol.request
 * and reports it to the listener, which gets the data alone or the failure's code, message and
 * error.
 */
package com.zaltatro.ktv.android.protocol.opus;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.opus.SOpusLyric;
import com.zaltatro.ktv.android.common.constant.ConfigKeyConstants;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolResponseHandler;
import com.zaltatro.ktv.android.protocol.common.ProtocolError;

/**
 * The lyric of an opus and the activity channel it was sung for.
 */
public class OpusLyricRequest extends BaseProtocol {

	public interface Listener extends ProtocolCallback<SOpusLyric> {
	}

	public OpusLyricRequest(Context context) {
		super(context);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * opusId is the only param; the listener is called without a null check, so callers must pass
	 * one.
	 */
	public void load(long opusId, final Listener listener) {
		addParam("opusId", opusId);
		ConfigKey key = ConfigKeyConstants.OPUS_LYRIC;
		// Caching is left at BaseProtocol's setting here, as this class does not override
		// isCacheEnabled.
		request(key, ConfigKeyHelper.getRequestUrl(key), new ProtocolResponseHandler<SOpusLyric>(SOpusLyric.class) {
			@Override
			public void onSuccess(SOpusLyric data, boolean hasPage) {
				listener.onSuccess(data);
			}

			@Override
			public void onFail(int errorCode, String errorMsg, ProtocolError error) {
				listener.onFail(errorCode, errorMsg, error);
			}
		});
	}
}
