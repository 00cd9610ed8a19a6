/*
 * Requests one player's user-centre profile through the shared protocol base and hands the result
 * to a caller-supplied callback. The constructor keeps the player id and callback. load() adds the
 * id as the request parameter, then sends the request to the URL configured for the player-info
 * key. The anonymous handler relays either the parsed UserCenterInfo or just the error message.
 */
package com.zaltatro.ktv.android.zone.helper;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.userCenter.UserCenterInfo;
import com.zaltatro.ktv.android.common.constant.ConfigKeyConstants;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolResponseHandler;
import com.zaltatro.ktv.android.protocol.common.ProtocolError;

/**
 * Loads the user-centre profile of the zone's player from the server.
 */
public class UserInfoLoader extends BaseProtocol {

	public interface Callback {
		void onSuccess(UserCenterInfo userCenterInfo);

		void onFailure(String error);
	}

	private final int playerId;

	private final Callback callback;

	public UserInfoLoader(int playerId, Callback callback) {
		super(KGCommonApplication.getContext());
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		this.playerId = playerId;
		this.callback = callback;
	}

	public void load() {
		addParam("playerId", playerId);
		ConfigKey key = ConfigKeyConstants.PLAYER_INFO;
		request(key, ConfigKeyHelper.getRequestUrl(key), new ProtocolResponseHandler<UserCenterInfo>(UserCenterInfo.class) {
			// The hasPage flag is ignored; the caller gets only the parsed profile.
			@Override
			public void onSuccess(UserCenterInfo data, boolean hasPage) {
				callback.onSuccess(data);
			}

			// Only the message reaches the caller; the error code and ProtocolError object are
			// dropped.
			@Override
			public void onFail(int errorCode, String errorMsg, ProtocolError error) {
				callback.onFailure(errorMsg);
			}
		});
	}
}
