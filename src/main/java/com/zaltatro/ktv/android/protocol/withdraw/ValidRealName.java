/*
 * Validates a player's certificate number and name with the server and returns a
 * ValidRealNameResult through a callback. It adds the same three parameters as AuthRealName but
 * under the WITHDRAW_VALID_REAL_NAME key, and its handler only forwards the outcome.
 */
package com.zaltatro.ktv.android.protocol.withdraw;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.withdraw.ValidRealNameResult;
import com.zaltatro.ktv.android.common.constant.ConfigKeyConstants;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.common.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolResponseHandler;

public class ValidRealName extends BaseProtocol{

	public ValidRealName(Context context) {
		super(context);
		// References the Nuwa Hack class for the hotfix loader
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
        }
	}
	
	public void validRealName(int playerId, String certNo, String name, final ValidRealNameCallback callback) {
		addParam("playerId", playerId);
		// certNo and name are added as given, with no trimming or null check here.
		addParam("certNo", certNo);
		addParam("name", name);
		ConfigKey key = ConfigKeyConstants.WITHDRAW_VALID_REAL_NAME;
		super.request(key, ConfigKeyHelper.getRequestUrl(key), new ProtocolResponseHandler<ValidRealNameResult>(ValidRealNameResult.class){
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onSuccess(ValidRealNameResult result,
					boolean networkAvailable) {
				// The parsed result goes to the callback only when one was given; networkAvailable
				// is dropped.
				if (callback != null) {
					callback.onSuccess(result);
				}
			}
			
			// The error code, message and ProtocolError are relayed unchanged.
			public void onFail(int errorCode, String error, ProtocolError protocolError) {
				if (callback != null) {
					callback.onFail(errorCode, error, protocolError);
				}
			}
		});
	}
	
	/**
	 * Binds ProtocolCallback to ValidRealNameResult.
	 */
	public interface ValidRealNameCallback extends ProtocolCallback<ValidRealNameResult>{

	}
}
