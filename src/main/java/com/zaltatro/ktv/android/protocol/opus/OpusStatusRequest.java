/*
 * Checks one opus's status by requesting the OPUS_STATUS path through BaseProtocol.request and
 * hands the parsed SOpusStatus to the callback, or else the failure's code, message and error.
 */
package com.zaltatro.ktv.android.protocol.opus;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.opus.SOpusStatus;
import com.zaltatro.ktv.android.common.constant.ConfigKeyConstants;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolResponseHandler;
import com.zaltatro.ktv.android.protocol.common.ProtocolError;

/**
 * Whether an opus still exists, and the vocal track and scores a chorus joining it needs.
 */
public class OpusStatusRequest extends BaseProtocol {

	public interface Callback extends ProtocolCallback<SOpusStatus> {
	}

	public OpusStatusRequest(Context context) {
		super(context);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * The callback must be non-null, as both outcomes call it directly; opusId, a long, is the
	 * only param.
	 */
	public void request(long opusId, final Callback callback) {
		addParam("opusId", opusId);
		ConfigKey key = ConfigKeyConstants.OPUS_STATUS;
		// hasPage is dropped, and this class keeps BaseProtocol's caching setting since it does
		// not override isCacheEnabled.
		request(key, ConfigKeyHelper.getRequestUrl(key), new ProtocolResponseHandler<SOpusStatus>(SOpusStatus.class) {
			@Override
			public void onSuccess(SOpusStatus data, boolean hasPage) {
				callback.onSuccess(data);
			}

			@Override
			public void onFail(int errorCode, String errorMsg, ProtocolError error) {
				callback.onFail(errorCode, errorMsg, error);
			}
		});
	}
}
