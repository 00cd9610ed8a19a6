/*
 * Creates a WeChat pay order under RECHARGE_WECHAT_PAY from the signed-in player's id and an
 * amount, returning RechargeByWechatInfo through Callback. request sets the params and send wires
 * the forwarding handler.
 */
package com.zaltatro.ktv.android.protocol.recharge;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.recharge.RechargeByWechatInfo;
import com.zaltatro.ktv.android.common.account.KtvAccount;
import com.zaltatro.ktv.android.common.constant.ConfigKeyConstants;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolResponseHandler;
import com.zaltatro.ktv.android.protocol.common.ProtocolError;

/**
 * Creates a WeChat pay order for the signed-in player; its params are the pay request for WeChat.
 */
public class WechatPayRequest extends BaseProtocol {

	public WechatPayRequest(Context context) {
		super(context);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * chargeAmt is sent under the money param, the same name CreateOrderProtocol and
	 * RechargeInfoProtocol use for their amounts.
	 */
	public void request(int chargeAmt, Callback callback) {
		addParam("playerId", KtvAccount.getPlayerId());
		addParam("money", chargeAmt);
		send(callback);
	}

	private void send(final Callback callback) {
		ConfigKey key = ConfigKeyConstants.RECHARGE_WECHAT_PAY;
		// super.request calls BaseProtocol's method, not this class's request(int, Callback).
		super.request(key, ConfigKeyHelper.getRequestUrl(key), new ProtocolResponseHandler<RechargeByWechatInfo>(RechargeByWechatInfo.class) {
			{
				// The guarded Hack print from the constructor runs again when the handler is
				// created.
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onSuccess(RechargeByWechatInfo result, boolean hasPage) {
				// Results and failures reach the callback only when it is non-null; hasPage is
				// dropped.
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
	 * Binds ProtocolCallback to RechargeByWechatInfo.
	 */
	public interface Callback extends ProtocolCallback<RechargeByWechatInfo> {
	}
}
