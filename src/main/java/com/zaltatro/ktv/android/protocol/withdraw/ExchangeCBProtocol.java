/*
 * Sends an exchange request under EXCHANGE_CB with player id, amount, password and device id, and
 * returns ExchangeCBInfo through Callback. load adds the four params, then send issues the call.
 */
package com.zaltatro.ktv.android.protocol.withdraw;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.withdraw.ExchangeCBInfo;
import com.zaltatro.ktv.android.common.constant.ConfigKeyConstants;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolResponseHandler;
import com.zaltatro.ktv.android.protocol.common.ProtocolError;

/**
 * Exchanges K-beans for amount coins; the password and the device id come encoded.
 */
public class ExchangeCBProtocol extends BaseProtocol {

	public ExchangeCBProtocol(Context context) {
		super(context);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * deviceId goes out under the param name imeiStr; password and amount are passed through
	 * unchanged.
	 */
	public void load(int userId, int amount, String password, String deviceId, Callback callback) {
		addParam("playerId", userId);
		addParam("amount", amount);
		addParam("password", password);
		addParam("imeiStr", deviceId);
		send(callback);
	}

	private void send(final Callback callback) {
		ConfigKey key = ConfigKeyConstants.EXCHANGE_CB;
		// super.request calls BaseProtocol's request and decodes the reply as ExchangeCBInfo.
		super.request(key, ConfigKeyHelper.getRequestUrl(key), new ProtocolResponseHandler<ExchangeCBInfo>(ExchangeCBInfo.class) {
			{
				// The same guarded print as the constructor runs at handler creation.
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onSuccess(ExchangeCBInfo result, boolean hasPage) {
				// Both outcomes are forwarded only for a non-null callback; hasPage is ignored.
				if (callback != null) {
					callback.onSuccess(result);
				}
			}

			@Override
			public void onFail(int errorCode, String error, ProtocolError protocolError) {
				if (callback != null) {
					callback.onFail(errorCode, error, protocolError);
				}
			}
		});
	}

	/**
	 * Binds ProtocolCallback to ExchangeCBInfo.
	 */
	public interface Callback extends ProtocolCallback<ExchangeCBInfo> {
	}
}
