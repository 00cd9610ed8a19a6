/*
 * Submits a withdrawal request for a player and returns the WithdrawResult through a callback.
 * submitWithdraw adds the player id, an amount, a password and an IMEI string, all taken from the
 * caller's arguments. It then issues the inherited request with a forwarding handler.
 */
package com.zaltatro.ktv.android.protocol.withdraw;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.withdraw.WithdrawResult;
import com.zaltatro.ktv.android.common.constant.ConfigKeyConstants;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.common.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolResponseHandler;

public class SubmitWithdraw extends BaseProtocol{

	public SubmitWithdraw(Context context) {
		super(context);
		// References the Nuwa Hack class for the hotfix loader
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
        }
	}

	/**
	 * 提现接口
	 */
	public void submitWithdraw(int playerId, int num, String password, String imeiStr, final SubmitWithdrawCallback callback) {
		addParam("playerId", playerId);
		// No range or sign check is made here, so a zero or negative num is sent as it is.
		addParam("num", num);
		addParam("password", password);
		addParam("imeiStr", imeiStr);
		ConfigKey key = ConfigKeyConstants.WITHDRAW_SUBMIT;
		// The handler captures the final callback, and its instance initializer runs when the
		// handler is created, before request receives it.
		super.request(key, ConfigKeyHelper.getRequestUrl(key), new ProtocolResponseHandler<WithdrawResult>(WithdrawResult.class) {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onSuccess(WithdrawResult result,
					boolean networkAvailable) {
				if (callback != null) {
					callback.onSuccess(result);
				}
			}
			
			// Failures are passed on unchanged, or ignored when no callback was given.
			public void onFail(int errorCode, String error, ProtocolError protocolError) {
				if (callback != null) {
					callback.onFail(errorCode, error, protocolError);
				}
			}
		});
	}
	
	public static interface SubmitWithdrawCallback extends ProtocolCallback<WithdrawResult> {
	}
}
