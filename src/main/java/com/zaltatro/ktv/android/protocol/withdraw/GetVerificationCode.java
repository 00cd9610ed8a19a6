package com.zaltatro.ktv.android.protocol.withdraw;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.withdraw.GetVerificationCodeResult;
import com.zaltatro.ktv.android.common.constant.ConfigKeyConstants;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolResponseHandler;
import com.zaltatro.ktv.android.protocol.common.ProtocolError;

/**
 * Asks the server to send an SMS verification code, to a new phone or to the player's bound one.
 */
public class GetVerificationCode extends BaseProtocol {

	public GetVerificationCode(Context context) {
		super(context);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	/** Sends the code to the phone about to be bound. */
	public void request(int playerId, String mobilePhone, GetVerificationCodeCallback callback) {
		addParam("playerId", playerId);
		addParam("mobilePhone", mobilePhone);
		send(callback);
	}

	/** Sends the code to the bound phone; changeType 2 is for changing the phone, 1 for the other checks. */
	public void request(int playerId, int changeType, GetVerificationCodeCallback callback) {
		addParam("playerId", playerId);
		addParam("changeType", changeType);
		send(callback);
	}

	private void send(final GetVerificationCodeCallback callback) {
		ConfigKey key = ConfigKeyConstants.WITHDRAW_GET_VERIFICATION_CODE;
		super.request(key, ConfigKeyHelper.getRequestUrl(key), new ProtocolResponseHandler<GetVerificationCodeResult>(GetVerificationCodeResult.class) {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onSuccess(GetVerificationCodeResult result, boolean hasPage) {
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

	public interface GetVerificationCodeCallback extends ProtocolCallback<GetVerificationCodeResult> {
	}
}
