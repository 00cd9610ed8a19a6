/*
 * Sends one gift with ten params and reports the server's Boolean answer. request fills every
 * param, then send posts them to GIFT_SEND with a handler that passes success and failure on,
 * skipping both when the callback is null.
 */
package com.zaltatro.ktv.android.protocol.gift;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.ktv.android.common.constant.ConfigKeyConstants;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolResponseHandler;
import com.zaltatro.ktv.android.protocol.common.ProtocolError;

/**
 * Sends a gift to an opus; a paid gift takes its price from the sender's coins, and errcode
 * 2801 tells that they do not cover it.
 */
public class SendGiftProtocol extends BaseProtocol {

	public SendGiftProtocol(Context context) {
		super(context);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * playerId is the sender and comes from the caller; the receiving side is named only by
	 * opusId.
	 */
	public void request(long opusId, int giftId, int num, int sourceType, int playerId, float latitude,
			float longitude, int fromType, String location, int isFree, Callback callback) {
		addParam("opusId", opusId);
		addParam("giftId", giftId);
		addParam("num", num);
		addParam("sourceType", sourceType);
		addParam("playerId", playerId);
		// Coordinates go as decimal text from String.valueOf, e.g. 31.25f becomes "31.25"; the
		// other numbers go through addParam directly.
		addParam("latitude", String.valueOf(latitude));
		addParam("longitude", String.valueOf(longitude));
		addParam("fromType", fromType);
		addParam("location", location);
		// isFree is an int flag, not a boolean, and is sent as the caller gives it.
		addParam("isFree", isFree);
		send(callback);
	}

	private void send(final Callback callback) {
		ConfigKey key = ConfigKeyConstants.GIFT_SEND;
		super.request(key, ConfigKeyHelper.getRequestUrl(key), new ProtocolResponseHandler<Boolean>(Boolean.class) {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onSuccess(Boolean result, boolean hasPage) {
				if (callback != null) {
					// result stays a boxed Boolean and is not unboxed here, so whatever the
					// handler parsed reaches the callback unchanged.
					callback.onSuccess(result);
				}
			}

			@Override
			public void onFail(int errorCode, String error, ProtocolError protocolError) {
				if (callback != null) {
					// A failure, such as a 2801 errcode, reaches the callback with the server's
					// code and message untouched.
					callback.onFail(errorCode, error, protocolError);
				}
			}
		});
	}

	public interface Callback extends ProtocolCallback<Boolean> {
	}
}
