/*
 * Requests a player's WithdrawInfo by player id and reports it through a callback. The request
 * uses the WITHDRAW_INFO key and the WithdrawInfo result, the same as QueryWithdrawInfo, so the
 * two classes differ only in their method and callback names.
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

public class QueryWithdrawInfoDetail extends BaseProtocol{

	public QueryWithdrawInfoDetail(Context context) {
		super(context);
		// References the Nuwa Hack class for the hotfix loader
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
        }
	}

	/**
	 * 获取用户个人信息
	 */
	public void queryWithdrawInfoDetail(int playerId, final QueryWithdrawInfoDetailCallback callback) {
		addParam("playerId", playerId);
		ConfigKey key = ConfigKeyConstants.WITHDRAW_INFO;
		// The handler's instance initializer runs once per call, when the anonymous handler is
		// created and before request receives it.
		super.request(key, ConfigKeyHelper.getRequestUrl(key), new ProtocolResponseHandler<WithdrawInfo>(WithdrawInfo.class) {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onSuccess(WithdrawInfo result,
					boolean networkAvailable) {
				// If there is no callback the result is ignored; networkAvailable is not passed
				// on.
				if (callback != null) {
					callback.onSuccess(result);
				}
			}
			
			public void onFail(int errorCode, String error, ProtocolError protocolError) {
				if (callback != null) {
					callback.onFail(errorCode, error, protocolError);
				}
			}
		});
	}
	
	/**
	 * Unlike QueryWithdrawInfoCallback, this interface is not declared static, though in Java a
	 * member interface is implicitly static anyway.
	 */
	public interface QueryWithdrawInfoDetailCallback extends ProtocolCallback<WithdrawInfo> {
	}
}
