/*
 * Submits a player's certificate number and name for real-name authentication and passes the
 * server's RealNameAuthResult or error to a callback the caller supplies. The three parameters are
 * added with addParam before the inherited request call, and the anonymous handler only forwards
 * the outcome.
 */
package com.zaltatro.ktv.android.protocol.withdraw;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.withdraw.RealNameAuthResult;
import com.zaltatro.ktv.android.common.constant.ConfigKeyConstants;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.common.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolResponseHandler;

public class AuthRealName extends BaseProtocol{

	public AuthRealName(Context context) {
		super(context);
		// References the Nuwa Hack class for the hotfix loader
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
        }
	}
	
	public void authRealName(int playerId, String certNo, String name, final AuthRealNameCallback callback) {
		addParam("playerId", playerId);
		addParam("certNo", certNo);
		addParam("name", name);
		ConfigKey key = ConfigKeyConstants.WITHDRAW_REAL_NAME_AUTH;
		// A new handler is built on each call and captures the final callback parameter, so each
		// call to authRealName reports to its own callback.
		super.request(key, ConfigKeyHelper.getRequestUrl(key), new ProtocolResponseHandler<RealNameAuthResult>(RealNameAuthResult.class){
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onSuccess(RealNameAuthResult result,
					boolean networkAvailable) {
				if (callback != null) {
					callback.onSuccess(result);
				}
			}
			
			public void onFail(int errorCode, String error, ProtocolError protocolError) {
				// The error code, message and ProtocolError are forwarded unchanged; with a null
				// callback the failure is silently ignored.
				if (callback != null) {
					callback.onFail(errorCode, error, protocolError);
				}
			}
		});
	}
	
	public interface AuthRealNameCallback extends ProtocolCallback<RealNameAuthResult>{

	}
}
