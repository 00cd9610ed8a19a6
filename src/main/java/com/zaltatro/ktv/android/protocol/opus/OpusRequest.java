/*
 * Sends an opus-submit request: the three ids are added as request parameters, the request goes
 * out under the OPUS_SUBMIT key through BaseProtocol.request, and the reply is relayed to an
 * optional OpusCallback. The response is parsed as a plain Object, so callers receive whatever the
 * handler produces rather than a typed DTO.
 */
package com.zaltatro.ktv.android.protocol.opus;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.ktv.android.common.constant.ConfigKeyConstants;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.common.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolResponseHandler;

public class OpusRequest extends BaseProtocol {

	public OpusRequest(Context context) {
		super(context);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public interface OpusCallback extends ProtocolCallback<Object> {
	}

	/**
	 * The URL comes from getOpusUrl, not getRequestUrl as in the song requests.
	 */
	public void submitOpus(int playerid, int tragetid, long opusId,
			final OpusCallback callback) {
		// Parameter names are sent exactly as written, including "tragetid", so renaming one here
		// changes the name the server receives.
		addParam("playerid", playerid);
		addParam("tragetid", tragetid);
		addParam("opusId", opusId);

		ConfigKey key = ConfigKeyConstants.OPUS_SUBMIT;
		super.request(key, ConfigKeyHelper.getOpusUrl(key),
				new ProtocolResponseHandler<Object>(Object.class) {
					{
						if (SupportConfig.hackEnabled) {
							System.out.println(Hack.class);
						}
					}

					@Override
					public void onSuccess(Object data, boolean hasPage) {
						// A null callback turns the call into fire-and-forget: success and failure
						// are both dropped without notice.
						if (callback != null)
							callback.onSuccess(data);
					}

					@Override
					public void onFail(int websiteErrorCode, String errorMsg,
							ProtocolError error) {
						if (callback != null)
							callback.onFail(websiteErrorCode, errorMsg, error);
					}

				});
	}
}
