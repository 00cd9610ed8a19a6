/*
 * Loads the extra info of one opus, parsed as OpusAppendInfo, by calling BaseProtocol.request on
 * the OPUS_APPEND_INFO path and passing either outcome to the listener.
 */
package com.zaltatro.ktv.android.protocol.opus;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.opus.OpusAppendInfo;
import com.zaltatro.ktv.android.common.constant.ConfigKeyConstants;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolResponseHandler;
import com.zaltatro.ktv.android.protocol.common.ProtocolError;

/**
 * The extras of an opus: the activity it takes part in, its lyric and its share text.
 */
public class OpusAppendInfoRequest extends BaseProtocol {

	public interface Listener extends ProtocolCallback<OpusAppendInfo> {
	}

	public OpusAppendInfoRequest(Context context) {
		super(context);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * The listener must be non-null, as both success and failure call it directly; opusId, a long,
	 * is added as the only param.
	 */
	public void load(long opusId, final Listener listener) {
		addParam("opusId", opusId);
		ConfigKey key = ConfigKeyConstants.OPUS_APPEND_INFO;
		// The hasPage flag from the handler is not passed on, so the listener sees just the data.
		request(key, ConfigKeyHelper.getRequestUrl(key), new ProtocolResponseHandler<OpusAppendInfo>(OpusAppendInfo.class) {
			@Override
			public void onSuccess(OpusAppendInfo data, boolean hasPage) {
				listener.onSuccess(data);
			}

			@Override
			public void onFail(int errorCode, String errorMsg, ProtocolError error) {
				listener.onFail(errorCode, errorMsg, error);
			}
		});
	}
}
