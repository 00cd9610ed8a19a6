/*
 * Reads a player's coin balance into a MyProperty. request sends the player id, and send posts it
 * to MY_PROPERTY with a handler that relays the result or the failure when a callback is set.
 */
package com.zaltatro.ktv.android.protocol.gift;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.gift.MyProperty;
import com.zaltatro.ktv.android.common.constant.ConfigKeyConstants;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolResponseHandler;
import com.zaltatro.ktv.android.protocol.common.ProtocolError;

/**
 * The player's coin balance.
 */
public class MyPropertyProtocol extends BaseProtocol {

	public MyPropertyProtocol(Context context) {
		super(context);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public void request(int userId, Callback callback) {
		// The userId argument is sent as playerId.
		addParam("playerId", userId);
		send(callback);
	}

	private void send(final Callback callback) {
		ConfigKey key = ConfigKeyConstants.MY_PROPERTY;
		// The anonymous handler parses the answer as MyProperty; its initializer touches
		// Hack.class only when SupportConfig.hackEnabled is set.
		super.request(key, ConfigKeyHelper.getRequestUrl(key), new ProtocolResponseHandler<MyProperty>(MyProperty.class) {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onSuccess(MyProperty result, boolean hasPage) {
				// Passing a null callback still sends the request; the answer is just dropped.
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

	public interface Callback extends ProtocolCallback<MyProperty> {
	}
}
