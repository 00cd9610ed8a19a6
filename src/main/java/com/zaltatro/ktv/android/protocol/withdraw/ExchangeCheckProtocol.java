/*
 * Checks exchange status under EXCHANGE_CHECK for a player id and token and returns
 * CheckStatusInfo through Callback. request adds the two params and send builds the null-tolerant
 * handler.
 */
package com.zaltatro.ktv.android.protocol.withdraw;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.withdraw.CheckStatusInfo;
import com.zaltatro.ktv.android.common.constant.ConfigKeyConstants;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolResponseHandler;
import com.zaltatro.ktv.android.protocol.common.ProtocolError;

/**
 * Checks whether the player may exchange K-beans, and which security steps are done.
 */
public class ExchangeCheckProtocol extends BaseProtocol {

	public ExchangeCheckProtocol(Context context) {
		super(context);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * userId is sent as playerId and userToken as token, both as given.
	 */
	public void request(int userId, String userToken, Callback callback) {
		addParam("playerId", userId);
		addParam("token", userToken);
		send(callback);
	}

	private void send(final Callback callback) {
		ConfigKey key = ConfigKeyConstants.EXCHANGE_CHECK;
		// super.request picks BaseProtocol's request over this class's request(int, String,
		// Callback).
		super.request(key, ConfigKeyHelper.getRequestUrl(key), new ProtocolResponseHandler<CheckStatusInfo>(CheckStatusInfo.class) {
			{
				// The guarded Hack print runs once per handler created.
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onSuccess(CheckStatusInfo result, boolean hasPage) {
				// With a null callback the status is discarded.
				if (callback != null) {
					callback.onSuccess(result);
				}
			}

			@Override
			public void onFail(int errorCode, String error, ProtocolError protocolError) {
				// Failures keep their code, message and ProtocolError.
				if (callback != null) {
					callback.onFail(errorCode, error, protocolError);
				}
			}
		});
	}

	/**
	 * Binds ProtocolCallback to CheckStatusInfo.
	 */
	public interface Callback extends ProtocolCallback<CheckStatusInfo> {
	}
}
