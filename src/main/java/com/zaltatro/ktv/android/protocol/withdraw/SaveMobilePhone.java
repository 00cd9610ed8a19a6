/*
 * Saves a player's mobile phone number together with a verification number and the device's IMEI,
 * and relays the SaveMobilePhoneResult to a callback. The Context passed to the constructor is
 * kept in a field so that saveMobilePhone can read the device id at call time. The four parameters
 * are added before the inherited request is issued.
 */
package com.zaltatro.ktv.android.protocol.withdraw;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.utils.TextCodec;
import com.zaltatro.dto.sing.withdraw.SaveMobilePhoneResult;
import com.zaltatro.ktv.android.common.constant.ConfigKeyConstants;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.common.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolResponseHandler;
import com.zaltatro.ktv.framework.common.util.DisplayUtil;

public class SaveMobilePhone extends BaseProtocol{

	/**
	 * Read only by saveMobilePhone, to obtain the device id.
	 */
	private Context context;
	public SaveMobilePhone(Context context) {
		super(context);
		// References the Nuwa Hack class for the hotfix loader
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
        }
		this.context = context;
	}
	
	/**
	 * phoneNum is a long because an eleven-digit value such as 10000000000 is above int's maximum
	 * of 2147483647.
	 */
	public void saveMobilePhone(int playerId, long phoneNum, String validNum, final SaveMobilePhoneCallback callback) {
		addParam("playerId", playerId);
		addParam("phoneNum", phoneNum);
		addParam("validNum", validNum);
		// The IMEI is read from the context and is encoded with
		// TextCodec as UTF-8 before being added.
		addParam("imeiStr", new TextCodec().encode(DisplayUtil.getDeviceId(context), "utf-8"));
		ConfigKey key = ConfigKeyConstants.WITHDRAW_SAVE_MOBILE_PHONE;
		super.request(key, ConfigKeyHelper.getRequestUrl(key), new ProtocolResponseHandler<SaveMobilePhoneResult>(SaveMobilePhoneResult.class) {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onSuccess(SaveMobilePhoneResult result,
					boolean networkAvailable) {
				// The result reaches the caller only if a callback was given.
				if (callback != null) {
					callback.onSuccess(result);
				}
			}
			// Failure details are forwarded unchanged, or dropped when the callback is null.
			public void onFail(int errorCode, String error, ProtocolError protocolError) {
				if (callback != null) {
					callback.onFail(errorCode, error, protocolError);
				}
			}
		});
	}
	
	public interface SaveMobilePhoneCallback extends ProtocolCallback<SaveMobilePhoneResult>{
		
	}
}
