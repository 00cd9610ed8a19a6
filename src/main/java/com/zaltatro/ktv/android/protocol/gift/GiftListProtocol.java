/*
 * Fetches the gift panel data for one page and gives the callback the list inside the answer
 * rather than the GiftList wrapper. request sets page, count and playerId, then send posts them to
 * GIFT_LIST; the handler unwraps result.getList() before relaying it.
 */
package com.zaltatro.ktv.android.protocol.gift;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.gift.AllGift;
import com.zaltatro.dto.sing.gift.GiftList;
import com.zaltatro.ktv.android.common.constant.ConfigKeyConstants;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolResponseHandler;
import com.zaltatro.ktv.android.protocol.common.ProtocolError;

import java.util.List;

/**
 * The gift panel's categories, each with one page of its gifts (the player's own stored gifts in the last).
 */
public class GiftListProtocol extends BaseProtocol {

	public GiftListProtocol(Context context) {
		super(context);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public void request(int page, int count, int playerId, Callback callback) {
		addParam("page", page);
		addParam("count", count);
		// playerId comes from the caller here rather than from the signed-in account.
		addParam("playerId", playerId);
		send(callback);
	}

	private void send(final Callback callback) {
		ConfigKey key = ConfigKeyConstants.GIFT_LIST;
		super.request(key, ConfigKeyHelper.getRequestUrl(key), new ProtocolResponseHandler<GiftList>(GiftList.class) {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onSuccess(GiftList result, boolean hasPage) {
				if (callback != null) {
					// A null GiftList becomes a null list for the callback, not an empty one, so
					// callers check for null before iterating; a non-null wrapper's getList value
					// is passed as it is.
					callback.onSuccess(result == null ? null : result.getList());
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
	 * The callback type is the unwrapped List<AllGift>, which is what onSuccess passes, not the
	 * GiftList the handler parses.
	 */
	public interface Callback extends ProtocolCallback<List<AllGift>> {
	}
}
