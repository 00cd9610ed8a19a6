/*
 * Requests signed Alipay authorisation info under WITHDRAW_ALIPAY_AUTH_SIGN for a given player and
 * returns AlipayAuthSign through AlipayAuthSignCallback. The caller supplies the id, which is sent
 * as playerId.
 */
package com.zaltatro.ktv.android.protocol.withdraw;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.withdraw.AlipayAuthSign;
import com.zaltatro.ktv.android.common.constant.ConfigKeyConstants;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolResponseHandler;
import com.zaltatro.ktv.android.protocol.common.ProtocolError;

/**
 * Asks the server for the signed Alipay authorisation info that AuthTask.authV2 takes.
 */
public class AlipayAuthSignRequest extends BaseProtocol {

	public AlipayAuthSignRequest(Context context) {
		super(context);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * Unlike the recharge requests, the player id is not read from KtvAccount here; userId is sent
	 * as passed.
	 */
	public void requestAlipayAuthSign(int userId, AlipayAuthSignCallback callback) {
		addParam("playerId", userId);
		send(callback);
	}

	private void send(final AlipayAuthSignCallback callback) {
		ConfigKey key = ConfigKeyConstants.WITHDRAW_ALIPAY_AUTH_SIGN;
		// super.request reaches BaseProtocol's request, with the URL derived from the config key.
		super.request(key, ConfigKeyHelper.getRequestUrl(key), new ProtocolResponseHandler<AlipayAuthSign>(AlipayAuthSign.class) {
			{
				// The guarded Hack print is repeated when the anonymous handler is built.
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onSuccess(AlipayAuthSign result, boolean hasPage) {
				// A null callback is tolerated; the result and any failure are then dropped.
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
	 * Binds ProtocolCallback to AlipayAuthSign.
	 */
	public interface AlipayAuthSignCallback extends ProtocolCallback<AlipayAuthSign> {
	}
}
