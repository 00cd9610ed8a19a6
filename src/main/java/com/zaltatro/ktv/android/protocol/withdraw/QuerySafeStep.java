/*
 * Fetches a player's SafeStepInfo from the server and hands it to a callback. querySafeStep sends
 * only the player id, and its anonymous handler relays success or failure to the caller when a
 * callback was supplied.
 */
package com.zaltatro.ktv.android.protocol.withdraw;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.withdraw.SafeStepInfo;
import com.zaltatro.ktv.android.common.constant.ConfigKeyConstants;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.common.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolResponseHandler;

public class QuerySafeStep extends BaseProtocol{

	public QuerySafeStep(Context context) {
		super(context);
		// References the Nuwa Hack class for the hotfix loader
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
        }
	}
	/**
	 * 安全设置步骤
	 */
	public void querySafeStep(int playerId, final QuerySafeStepCallback callback) {
		addParam("playerId", playerId);
		ConfigKey key = ConfigKeyConstants.WITHDRAW_SAFE_STEP;
		// This request uses ConfigKeyHelper.getBaseUrl(key), whereas the other withdraw protocols
		// use getRequestUrl(key), so a change to either helper affects them differently.
		super.request(key, ConfigKeyHelper.getBaseUrl(key), new ProtocolResponseHandler<SafeStepInfo>(SafeStepInfo.class) {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onSuccess(SafeStepInfo result,
					boolean networkAvailable) {
				// With a null callback the fetched info is discarded.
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
	 * Callers implement the inherited onSuccess and onFail with SafeStepInfo as the result type.
	 */
	public static interface QuerySafeStepCallback extends ProtocolCallback<SafeStepInfo> {
	}
}
