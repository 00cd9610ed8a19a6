/*
 * Fetches a player's K-bean earnings as a WithDrawKNumList. request puts playerId on the protocol,
 * and send issues it under WITHDRAW_KNUM with the URL that ConfigKeyHelper maps to that key. The
 * response handler is built with WithDrawKNumList.class so the reply is parsed into that type, and
 * it relays the outcome to a QueryWithdrawKNumCallback.
 */
package com.zaltatro.ktv.android.protocol.withdraw;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.withdraw.WithDrawKNumList;
import com.zaltatro.ktv.android.common.constant.ConfigKeyConstants;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolResponseHandler;
import com.zaltatro.ktv.android.protocol.common.ProtocolError;

/**
 * Queries the player's K-bean earnings: this month's, the total and the records.
 */
public class QueryWithdrawKNum extends BaseProtocol {

	public QueryWithdrawKNum(Context context) {
		super(context);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public void request(int playerId, QueryWithdrawKNumCallback callback) {
		addParam("playerId", playerId);
		// The parameter is added before send, so it is in place when the request goes out.
		send(callback);
	}

	private void send(final QueryWithdrawKNumCallback callback) {
		ConfigKey key = ConfigKeyConstants.WITHDRAW_KNUM;
		super.request(key, ConfigKeyHelper.getRequestUrl(key), new ProtocolResponseHandler<WithDrawKNumList>(WithDrawKNumList.class) {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onSuccess(WithDrawKNumList result, boolean hasPage) {
				// The null check lets callers pass no callback. Only the parsed result is
				// forwarded, not hasPage.
				if (callback != null) {
					callback.onSuccess(result);
				}
			}

			@Override
			public void onFail(int errorCode, String error, ProtocolError protocolError) {
				// The error code, message and ProtocolError are forwarded unchanged; nothing is
				// retried here.
				if (callback != null) {
					callback.onFail(errorCode, error, protocolError);
				}
			}
		});
	}

	public interface QueryWithdrawKNumCallback extends ProtocolCallback<WithDrawKNumList> {
	}
}
