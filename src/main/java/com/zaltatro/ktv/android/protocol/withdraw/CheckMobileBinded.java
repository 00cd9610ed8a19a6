/*
 * Asks the server whether a mobile number is bound, given a player id and that number, and
 * delivers a MobileBindedValidStatus to the caller. checkMobileBinded adds both values as
 * parameters and resolves the URL for its ConfigKey. It then issues the inherited request with a
 * handler that relays success or failure.
 */
package com.zaltatro.ktv.android.protocol.withdraw;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.withdraw.MobileBindedValidStatus;
import com.zaltatro.ktv.android.common.constant.ConfigKeyConstants;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.common.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolResponseHandler;

public class CheckMobileBinded extends BaseProtocol{

	public CheckMobileBinded(Context context) {
		super(context);
		// References the Nuwa Hack class for the hotfix loader
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
        }
	}
	
	public void checkMobileBinded(int playerId , String mobileNum, final CheckMobileBindedCallback callback) {
		addParam("playerId", playerId);
		addParam("mobileNum", mobileNum);
		ConfigKey key = ConfigKeyConstants.WITHDRAW_MOBILE_BINDED_VALID;
		super.request(key, ConfigKeyHelper.getRequestUrl(key), new ProtocolResponseHandler<MobileBindedValidStatus>(MobileBindedValidStatus.class) {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onSuccess(MobileBindedValidStatus result,
					boolean networkAvailable) {
				// The networkAvailable argument is ignored; only the parsed status reaches the
				// callback, and only when one was given.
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
	 * Empty interface that fixes ProtocolCallback's type to MobileBindedValidStatus; the onSuccess
	 * and onFail calls above come from ProtocolCallback.
	 */
	public static interface CheckMobileBindedCallback extends ProtocolCallback<MobileBindedValidStatus> {
		
	}
}
