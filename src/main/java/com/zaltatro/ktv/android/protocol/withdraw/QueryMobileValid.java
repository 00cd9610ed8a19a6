/*
 * Checks a verification number for a player's mobile phone and returns the server's
 * MobileValidStatus through a callback. queryMobileValid adds four parameters, including a type
 * code and an IMEI string the caller supplies. It then issues the inherited request with a handler
 * that forwards the outcome.
 */
package com.zaltatro.ktv.android.protocol.withdraw;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.withdraw.MobileValidStatus;
import com.zaltatro.ktv.android.common.constant.ConfigKeyConstants;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.common.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolResponseHandler;

public class QueryMobileValid extends BaseProtocol{

	public QueryMobileValid(Context context) {
		super(context);
		// References the Nuwa Hack class for the hotfix loader
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
        }
	}
	/**
	 * 获取手机号码认证状态
	 */
	public void queryMobileValid(int playerId , String validNum , int type , String imeiStr , final QueryMobileValidCallback callback) {
		addParam("playerId", playerId);
		addParam("validNum", validNum);
		addParam("type", type);
		// Unlike in SaveMobilePhone, the IMEI string is taken from the caller as it is; nothing
		// here reads or encodes the device id.
		addParam("imeiStr", imeiStr);
		ConfigKey key = ConfigKeyConstants.WITHDRAW_MOBILE_VALID;
		super.request(key, ConfigKeyHelper.getRequestUrl(key), new ProtocolResponseHandler<MobileValidStatus>(MobileValidStatus.class) {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onSuccess(MobileValidStatus result,
					boolean networkAvailable) {
				// Only the parsed status is passed on; networkAvailable is dropped.
				if (callback != null) {
					callback.onSuccess(result);
				}
			}
			
			// Failures go to the callback with all three values intact; a null callback discards
			// them.
			public void onFail(int errorCode, String error, ProtocolError protocolError) {
				if (callback != null) {
					callback.onFail(errorCode, error, protocolError);
				}
			}
		});
	}
	
	public interface QueryMobileValidCallback extends ProtocolCallback<MobileValidStatus>{
		
	}
}
