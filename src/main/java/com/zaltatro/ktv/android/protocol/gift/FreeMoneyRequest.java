/*
 * Loads the list of coin-earning tasks. It adds no params of its own, so request goes straight to
 * send, which posts to GIFT_FREE_MONEY and relays the FreeMoneyList or the failure.
 */
package com.zaltatro.ktv.android.protocol.gift;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.gift.FreeMoneyList;
import com.zaltatro.ktv.android.common.constant.ConfigKeyConstants;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolResponseHandler;
import com.zaltatro.ktv.android.protocol.common.ProtocolError;

/**
 * The tasks that earn free coins.
 */
public class FreeMoneyRequest extends BaseProtocol {

	public FreeMoneyRequest(Context context) {
		super(context);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public void request(Callback callback) {
		send(callback);
	}

	private void send(final Callback callback) {
		ConfigKey key = ConfigKeyConstants.GIFT_FREE_MONEY;
		// super.request names BaseProtocol's three-argument method, as this class's own request
		// takes only a Callback.
		super.request(key, ConfigKeyHelper.getRequestUrl(key), new ProtocolResponseHandler<FreeMoneyList>(FreeMoneyList.class) {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onSuccess(FreeMoneyList result, boolean hasPage) {
				// With a null callback the list is fetched and ignored; otherwise result is passed
				// on with no null check of its own.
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

	public interface Callback extends ProtocolCallback<FreeMoneyList> {
	}
}
