/*
 * Sends one request for a player's fans list and hands the parsed WithdrawFansList to a Callback.
 * load adds the playerId parameter, then send issues the request under the WITHDRAW_FANS_LIST
 * config key, using the URL that ConfigKeyHelper gives for that key. The anonymous
 * ProtocolResponseHandler parses the reply into WithdrawFansList and forwards success or failure.
 */
package com.zaltatro.ktv.android.protocol.withdraw;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.withdraw.WithdrawFansList;
import com.zaltatro.ktv.android.common.constant.ConfigKeyConstants;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolResponseHandler;
import com.zaltatro.ktv.android.protocol.common.ProtocolError;

/**
 * Queries the player's fans ranked by the K-beans they contributed.
 */
public class FansListProtocol extends BaseProtocol {

	public FansListProtocol(Context context) {
		super(context);
		// Only when SupportConfig.hackEnabled is set is the Hack class printed to standard output;
		// otherwise construction does nothing beyond the base class.
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public void load(int userId, Callback callback) {
		addParam("playerId", userId);
		send(callback);
	}

	private void send(final Callback callback) {
		ConfigKey key = ConfigKeyConstants.WITHDRAW_FANS_LIST;
		super.request(key, ConfigKeyHelper.getRequestUrl(key), new ProtocolResponseHandler<WithdrawFansList>(WithdrawFansList.class) {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onSuccess(WithdrawFansList result, boolean hasPage) {
				// A null callback is allowed, and the result is then dropped. The hasPage flag is
				// not passed on.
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

	public interface Callback extends ProtocolCallback<WithdrawFansList> {
	}
}
