/*
 * Asks the server to unbind a player's Alipay account and relays the UnbundlingAlipayResult to a
 * callback. unbindAlipay sends the player id and the device id, encoded with TextCodec as UTF-8.
 * It then issues the inherited request with a handler that forwards success or failure.
 */
package com.zaltatro.ktv.android.protocol.withdraw;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.utils.TextCodec;
import com.zaltatro.dto.sing.withdraw.UnbundlingAlipayResult;
import com.zaltatro.ktv.android.common.constant.ConfigKeyConstants;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.common.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolResponseHandler;
import com.zaltatro.ktv.framework.common.util.DisplayUtil;

public class UnbindAlipay extends BaseProtocol{

	public UnbindAlipay(Context context) {
		super(context);
		// References the Nuwa Hack class for the hotfix loader
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
        }
	}
	
	public void unbindAlipay(int playerId, final UnbindAlipayCallback callback) {
		addParam("playerId", playerId);
		// This class declares no context, so the name resolves to a member inherited from
		// BaseProtocol; the device id is read from it on every call.
		addParam("imeiStr", new TextCodec().encode(DisplayUtil.getDeviceId(context), "utf-8"));
		ConfigKey key = ConfigKeyConstants.WITHDRAW_UNBUNDLING_ALIPAY;
		super.request(key, ConfigKeyHelper.getRequestUrl(key), new ProtocolResponseHandler<UnbundlingAlipayResult>(UnbundlingAlipayResult.class) {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onSuccess(UnbundlingAlipayResult result,
					boolean networkAvailable) {
				// Without a callback the result is discarded; networkAvailable is never forwarded.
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
	 * Callers implement onSuccess and onFail from ProtocolCallback with UnbundlingAlipayResult as
	 * the result type.
	 */
	public interface UnbindAlipayCallback extends ProtocolCallback<UnbundlingAlipayResult>{
		
	}
}
