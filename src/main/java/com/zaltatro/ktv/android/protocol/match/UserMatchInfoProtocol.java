/*
 * Loads one user's match figures as UserMatchInfo by calling BaseProtocol.request on the
 * USER_MATCH_INFO path and forwarding the outcome. Unlike the MatchProtocol requests, it has no
 * pending mode and does not check the callback, which therefore must be non-null.
 */
package com.zaltatro.ktv.android.protocol.match;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.match.UserMatchInfo;
import com.zaltatro.ktv.android.common.constant.ConfigKeyConstants;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolResponseHandler;
import com.zaltatro.ktv.android.protocol.common.ProtocolError;

/**
 * A player's PK match figures, handed to the match result page.
 */
public class UserMatchInfoProtocol extends BaseProtocol {

	public interface Callback extends ProtocolCallback<UserMatchInfo> {
	}

	public UserMatchInfoProtocol(Context context) {
		super(context);
		// Only when SupportConfig.hackEnabled is set does the constructor print Hack.class to
		// standard output, making this class refer to Hack.
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public void request(int userId, final Callback callback) {
		addParam("userId", userId);
		ConfigKey key = ConfigKeyConstants.USER_MATCH_INFO;
		// hasPage is dropped, and a failure's code, message and error pass through as received.
		request(key, ConfigKeyHelper.getRequestUrl(key), new ProtocolResponseHandler<UserMatchInfo>(UserMatchInfo.class) {
			@Override
			public void onSuccess(UserMatchInfo data, boolean hasPage) {
				callback.onSuccess(data);
			}

			@Override
			public void onFail(int errorCode, String errorMsg, ProtocolError error) {
				callback.onFail(errorCode, errorMsg, error);
			}
		});
	}
}
