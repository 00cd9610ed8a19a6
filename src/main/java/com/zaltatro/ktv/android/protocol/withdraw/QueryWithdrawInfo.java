/*
 * Requests a player's WithdrawInfo and passes it, or the failure details, to a callback.
 * queryWithdrawInfo adds the player id as its only parameter and resolves the URL for the
 * WITHDRAW_INFO key. It then issues the inherited request with an anonymous handler.
 */
package com.zaltatro.ktv.android.protocol.withdraw;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.withdraw.WithdrawInfo;
import com.zaltatro.ktv.android.common.constant.ConfigKeyConstants;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.common.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolResponseHandler;

public class QueryWithdrawInfo extends BaseProtocol{

	public QueryWithdrawInfo(Context context) {
		super(context);
		// References the Nuwa Hack class for the hotfix loader
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
        }
	}

	/**
	 * 获取用户个人信息
	 */
	public void queryWithdrawInfo(int playerId, final QueryWithdrawInfoCallback callback) {
		addParam("playerId", playerId);
		ConfigKey key = ConfigKeyConstants.WITHDRAW_INFO;
		// QueryWithdrawInfoDetail sends the same key, parameter and result type, so a change to
		// this key or its result class affects both classes.
		super.request(key, ConfigKeyHelper.getRequestUrl(key), new ProtocolResponseHandler<WithdrawInfo>(WithdrawInfo.class) {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onSuccess(WithdrawInfo result,
					boolean networkAvailable) {
				if (callback != null) {
					callback.onSuccess(result);
				}
			}
			
			// Forwards the error code, message and ProtocolError unchanged; nothing happens when
			// the callback is null.
			public void onFail(int errorCode, String error, ProtocolError protocolError) {
				if (callback != null) {
					callback.onFail(errorCode, error, protocolError);
				}
			}
		});
	}
	
	/**
	 * Empty subtype that binds ProtocolCallback to WithdrawInfo.
	 */
	public static interface QueryWithdrawInfoCallback extends ProtocolCallback<WithdrawInfo> {
	}
}
