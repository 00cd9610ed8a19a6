/*
 * Fetches a city's wealth boards either live from the server or from the offline cache, and both
 * paths deliver WealthRankingData through the same forwarding handler. Each call adds cityCode as
 * a param before anything is sent or loaded.
 */
package com.zaltatro.ktv.android.protocol.rank;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.rank.WealthRankingData;
import com.zaltatro.ktv.android.common.constant.ConfigKeyConstants;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolResponseHandler;
import com.zaltatro.ktv.android.protocol.common.ProtocolError;

/**
 * The day, week and month wealth boards of a city.
 */
public class WealthRankProtocol extends BaseProtocol {

	/**
	 * Fixes the generic type so callers implement ProtocolCallback of WealthRankingData without
	 * naming it.
	 */
	public interface Callback extends ProtocolCallback<WealthRankingData> {
	}

	public WealthRankProtocol(Context context) {
		super(context);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public void request(int cityCode, Callback callback) {
		ConfigKey key = ConfigKeyConstants.WEALTH_RANK;
		addParam("cityCode", cityCode);
		// Live path: the request URL is derived from WEALTH_RANK by ConfigKeyHelper.getRequestUrl.
		request(key, ConfigKeyHelper.getRequestUrl(key), handler(callback));
	}

	/** The boards last fetched for the city, from the offline cache; without them, onFail. */
	public void requestWithCache(int cityCode, Callback callback) {
		addParam("cityCode", cityCode);
		// The handler is installed before loadCache runs, so it is already in place for the cached
		// result.
		setResponseHandler(handler(callback));
		loadCache(ConfigKeyConstants.WEALTH_RANK);
	}

	/**
	 * Builds the handler both paths share; hasPage is dropped, and callback must be non-null
	 * because neither method checks it.
	 */
	private ProtocolResponseHandler<WealthRankingData> handler(final Callback callback) {
		return new ProtocolResponseHandler<WealthRankingData>(WealthRankingData.class) {
			@Override
			public void onSuccess(WealthRankingData data, boolean hasPage) {
				callback.onSuccess(data);
			}

			@Override
			public void onFail(int errorCode, String errorMsg, ProtocolError error) {
				callback.onFail(errorCode, errorMsg, error);
			}
		};
	}
}
