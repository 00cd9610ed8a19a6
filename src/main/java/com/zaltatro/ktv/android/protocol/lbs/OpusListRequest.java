/*
 * Fetches a page of located opuses, either by heat level or by distance from a coordinate, and
 * hands the parsed SLBSOpus to the caller's callback. Each public method adds its own params and
 * then calls send, which appends page and count and requests the path configured for the chosen
 * key.
 */
package com.zaltatro.ktv.android.protocol.lbs;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.rank.SLBSOpus;
import com.zaltatro.ktv.android.common.constant.ConfigKeyConstants;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolResponseHandler;
import com.zaltatro.ktv.android.protocol.common.ProtocolError;

/**
 * The opuses of one heat level (1 to 3, by the gifts they received): by heat, or nearest to a
 * place first. Pages count from 1.
 */
public class OpusListRequest extends BaseProtocol {

	public interface Callback extends ProtocolCallback<SLBSOpus> {
	}

	public OpusListRequest(Context context) {
		super(context);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public void requestByLevel(int level, int page, int count, Callback callback) {
		addParam("level", level);
		send(ConfigKeyConstants.LBS_OPUS_BY_LEVEL, page, count, callback);
	}

	public void requestByLocation(int page, int count, float longitude, float latitude, int level, Callback callback) {
		// Longitude and latitude go as text from String.valueOf, so 116.4f is sent as "116.4".
		addParam("longitude", String.valueOf(longitude));
		addParam("latitude", String.valueOf(latitude));
		addParam("level", level);
		send(ConfigKeyConstants.LBS_OPUS_BY_LOCATION, page, count, callback);
	}

	private void send(ConfigKey key, int page, int count, final Callback callback) {
		addParam("page", page);
		addParam("count", count);
		// The hasPage flag is dropped, and failures reach the callback with their code, message
		// and error unchanged.
		request(key, ConfigKeyHelper.getRequestUrl(key), new ProtocolResponseHandler<SLBSOpus>(SLBSOpus.class) {
			@Override
			public void onSuccess(SLBSOpus data, boolean hasPage) {
				callback.onSuccess(data);
			}

			@Override
			public void onFail(int errorCode, String errorMsg, ProtocolError error) {
				callback.onFail(errorCode, errorMsg, error);
			}
		});
	}

	/**
	 * Both request kinds share this false, so no list from this class is reported to BaseProtocol
	 * as cacheable.
	 */
	@Override
	protected boolean isCacheEnabled() {
		return false;
	}
}
