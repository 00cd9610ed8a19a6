/*
 * Checks a player's password with the server and reports the ValidPwdResult to a callback.
 * validatePassword encrypts the password with PasswordEncryptor and adds it with the player id. It
 * then issues the inherited request through a handler that forwards the outcome.
 */
package com.zaltatro.ktv.android.protocol.withdraw;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.withdraw.ValidPwdResult;
import com.zaltatro.ktv.android.common.constant.ConfigKeyConstants;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.span.PasswordEncryptor;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.common.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolResponseHandler;

public class ValidatePassword extends BaseProtocol{

	public ValidatePassword(Context context) {
		super(context);
		// References the Nuwa Hack class for the hotfix loader
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
        }
	}
	
	public void validatePassword(int playerId, String original, final ValidatePasswordCallback callback) {
		addParam("playerId", playerId);
		// The value is sent under the name original and only in encrypted form, using the same
		// PasswordEncryptor as SavePassword.
		addParam("original", PasswordEncryptor.encrypt(original));
		ConfigKey key = ConfigKeyConstants.WITHDRAW_VALID_PWD;
		// The handler captures the final callback, so each call reports to the callback passed
		// with it.
		super.request(key, ConfigKeyHelper.getRequestUrl(key), new ProtocolResponseHandler<ValidPwdResult>(ValidPwdResult.class) {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onSuccess(ValidPwdResult result,
					boolean networkAvailable) {
				if (callback != null) {
					callback.onSuccess(result);
				}

			}
			
			// Failures reach the callback unchanged; with a null callback they are ignored.
			public void onFail(int errorCode, String error, ProtocolError protocolError) {
				if (callback != null) {
					callback.onFail(errorCode, error, protocolError);
				}
			}
		});
	}
	
	public interface ValidatePasswordCallback extends ProtocolCallback<ValidPwdResult>{

	}
}
