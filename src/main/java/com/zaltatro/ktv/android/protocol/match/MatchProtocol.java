package com.zaltatro.ktv.android.protocol.match;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolResponseHandler;
import com.zaltatro.ktv.android.protocol.common.ProtocolError;

/**
 * Base of the match and judge requests: the params added are sent to the key's path and the
 * answer's data, parsed into the type, goes to the callback.
 */
public class MatchProtocol extends BaseProtocol {

	public MatchProtocol(Context context) {
		super(context);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	/** With pending, a stored answer is served first, then the live one. */
	protected <T> void send(ConfigKey key, boolean pending, Class<T> type, final ProtocolCallback<T> callback) {
		requestWithPending(key, ConfigKeyHelper.getRequestUrl(key), pending, new ProtocolResponseHandler<T>(type) {
			@Override
			public void onSuccess(T data, boolean hasPage) {
				if (callback != null) {
					callback.onSuccess(data);
				}
			}

			@Override
			public void onFail(int errorCode, String errorMsg, ProtocolError error) {
				if (callback != null) {
					callback.onFail(errorCode, errorMsg, error);
				}
			}
		});
	}
}
