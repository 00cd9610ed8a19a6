/*
 * Saves a password for a player and reports the SavePwdResult to a callback. savePassword encrypts
 * the password with PasswordEncryptor and adds it alongside the player id and a type code. It then
 * issues the inherited request, whose handler forwards the outcome.
 */
package com.zaltatro.ktv.android.protocol.withdraw;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.withdraw.SavePwdResult;
import com.zaltatro.ktv.android.common.constant.ConfigKeyConstants;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.span.PasswordEncryptor;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.common.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolResponseHandler;

public class SavePassword extends BaseProtocol{

	public SavePassword(Context context) {
		super(context);
		// References the Nuwa Hack class for the hotfix loader
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
        }
	}
	
	public void savePassword(int playerId, String password, int type, final SavePasswordCallback callback) {
		addParam("playerId", playerId);
		// Only the output of PasswordEncryptor.encrypt is added as a parameter; the string passed
		// in is not sent itself.
		addParam("password", PasswordEncryptor.encrypt(password));
		// type is forwarded as given; nothing here checks its range.
		addParam("type", type);
		ConfigKey key = ConfigKeyConstants.WITHDRAW_SAVE_PWD;
		super.request(key, ConfigKeyHelper.getRequestUrl(key), new ProtocolResponseHandler<SavePwdResult>(SavePwdResult.class) {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onSuccess(SavePwdResult result,
					boolean networkAvailable) {
				if (callback != null) {
					callback.onSuccess(result);
				}
			}
			
			// A null callback silently drops the failure; otherwise the code, message and
			// ProtocolError pass through unchanged.
			public void onFail(int errorCode, String error, ProtocolError protocolError) {
				if (callback != null) {
					callback.onFail(errorCode, error, protocolError);
				}
			}
		});
	}
	
	public interface SavePasswordCallback extends ProtocolCallback<SavePwdResult>{

	}
}
