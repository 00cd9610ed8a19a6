/*
 * Requests UnionPay payment info under RECHARGE_UNIONPAY_INFO for an order, with the signed-in
 * player's id and a pay type, and returns RechargeInfo through Callback. request adds the params
 * and send issues the call.
 */
package com.zaltatro.ktv.android.protocol.recharge;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.recharge.RechargeInfo;
import com.zaltatro.ktv.android.common.account.KtvAccount;
import com.zaltatro.ktv.android.common.constant.ConfigKeyConstants;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolResponseHandler;
import com.zaltatro.ktv.android.protocol.common.ProtocolError;

/**
 * The bank-card (UnionPay) payment info of one of the signed-in player's orders.
 */
public class RechargeInfoRequest extends BaseProtocol {

	public RechargeInfoRequest(Context context) {
		super(context);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * The playId argument is sent as the orderId param, and payType is passed through as given;
	 * playerId comes from KtvAccount, not from the caller.
	 */
	public void request(int payType, String playId, Callback callback) {
		addParam("playerId", KtvAccount.getPlayerId());
		addParam("payType", payType);
		addParam("orderId", playId);
		send(callback);
	}

	private void send(final Callback callback) {
		ConfigKey key = ConfigKeyConstants.RECHARGE_UNIONPAY_INFO;
		// super.request reaches BaseProtocol's request; the handler decodes the reply as
		// RechargeInfo.
		super.request(key, ConfigKeyHelper.getRequestUrl(key), new ProtocolResponseHandler<RechargeInfo>(RechargeInfo.class) {
			{
				// The same guarded print as in the constructor runs whenever this handler is
				// created.
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onSuccess(RechargeInfo result, boolean hasPage) {
				// With a null callback the reply is discarded instead of throwing.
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

	public interface Callback extends ProtocolCallback<RechargeInfo> {
	}
}
