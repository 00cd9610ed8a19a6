/*
 * Polls one recharge order's status under RECHARGE_ORDER_STATUS by order id alone and returns
 * RechargeOrderStatus through Callback. Unlike the other recharge requests in this document, no
 * playerId param is added.
 */
package com.zaltatro.ktv.android.protocol.recharge;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.recharge.RechargeOrderStatus;
import com.zaltatro.ktv.android.common.constant.ConfigKeyConstants;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolResponseHandler;
import com.zaltatro.ktv.android.protocol.common.ProtocolError;

/**
 * The status of a recharge order: 1 paid, 2 not paid yet, 0 failed.
 */
public class RechargeOrderStatusProtocol extends BaseProtocol {

	public RechargeOrderStatusProtocol(Context context) {
		super(context);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * serialNum is sent under the param name orderId.
	 */
	public void request(String serialNum, Callback callback) {
		addParam("orderId", serialNum);
		send(callback);
	}

	private void send(final Callback callback) {
		ConfigKey key = ConfigKeyConstants.RECHARGE_ORDER_STATUS;
		// Decodes the reply as RechargeOrderStatus; super picks BaseProtocol's request over this
		// class's overload.
		super.request(key, ConfigKeyHelper.getRequestUrl(key), new ProtocolResponseHandler<RechargeOrderStatus>(RechargeOrderStatus.class) {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onSuccess(RechargeOrderStatus result, boolean hasPage) {
				// Null callbacks are skipped in both branches, so the request can be sent without
				// listening.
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
	 * Callback narrows ProtocolCallback to RechargeOrderStatus.
	 */
	public interface Callback extends ProtocolCallback<RechargeOrderStatus> {
	}
}
