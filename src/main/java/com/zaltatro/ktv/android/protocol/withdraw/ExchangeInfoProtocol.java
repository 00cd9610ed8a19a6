/*
 * Queries exchange info under EXCHANGE_INFO for one player and returns KIconInfo through Callback,
 * with playerId as the only param.
 */
package com.zaltatro.ktv.android.protocol.withdraw;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.withdraw.KIconInfo;
import com.zaltatro.ktv.android.common.constant.ConfigKeyConstants;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolResponseHandler;
import com.zaltatro.ktv.android.protocol.common.ProtocolError;

/**
 * Queries how many coins the player may get for K-beans now, and the rate.
 */
public class ExchangeInfoProtocol extends BaseProtocol {

	public ExchangeInfoProtocol(Context context) {
		super(context);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * userId is sent as playerId; the id comes from the caller, not from KtvAccount.
	 */
	public void load(int userId, Callback callback) {
		addParam("playerId", userId);
		send(callback);
	}

	private void send(final Callback callback) {
		ConfigKey key = ConfigKeyConstants.EXCHANGE_INFO;
		// super.request sends through BaseProtocol with the URL from getRequestUrl and decodes the
		// reply as KIconInfo.
		super.request(key, ConfigKeyHelper.getRequestUrl(key), new ProtocolResponseHandler<KIconInfo>(KIconInfo.class) {
			{
				// The guarded Hack print runs at handler creation.
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onSuccess(KIconInfo result, boolean hasPage) {
				// The result is forwarded only when a callback was given; hasPage is dropped.
				if (callback != null) {
					callback.onSuccess(result);
				}
			}

			@Override
			public void onFail(int errorCode, String error, ProtocolError protocolError) {
				// Failures are forwarded unchanged under the same null check.
				if (callback != null) {
					callback.onFail(errorCode, error, protocolError);
				}
			}
		});
	}

	/**
	 * Binds ProtocolCallback to KIconInfo.
	 */
	public interface Callback extends ProtocolCallback<KIconInfo> {
	}
}
