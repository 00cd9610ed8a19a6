/*
 * Sends an Alipay authorization code for a player to the server and relays the typed reply.
 * bindAlipayAuth adds the player id and code as request parameters and resolves the endpoint from
 * one ConfigKey. It then passes an anonymous ProtocolResponseHandler to the inherited request
 * call, which reports back through onSuccess or onFail.
 */
package com.zaltatro.ktv.android.protocol.withdraw;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.withdraw.AlipayAuthReturnInfoResult;
import com.zaltatro.ktv.android.common.constant.ConfigKeyConstants;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.common.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolResponseHandler;

public class AlipayAuthReturn extends BaseProtocol{

	public AlipayAuthReturn(Context context) {
		super(context);
		// References the Nuwa Hack class for the hotfix loader
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
        }
	}
	
	public void bindAlipayAuth(int playerId, String authCode, final AlipayAuthReturnCallback callback) {
		addParam("playerId", playerId);
		addParam("auth_code", authCode);
		ConfigKey key = ConfigKeyConstants.WITHDRAW_ALIPAY_AUTH_RETURN;
		// The key and its request URL come from the same ConfigKey, and the handler is built with
		// the result class that matches its type argument.
		super.request(key, ConfigKeyHelper.getRequestUrl(key), new ProtocolResponseHandler<AlipayAuthReturnInfoResult>(AlipayAuthReturnInfoResult.class) {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onSuccess(AlipayAuthReturnInfoResult result,
					boolean networkAvailable) {
				// A null callback is allowed, and the reply is then dropped; the networkAvailable
				// flag is never passed on.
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
	
	public static interface AlipayAuthReturnCallback extends ProtocolCallback<AlipayAuthReturnInfoResult> {
		
	}
}
