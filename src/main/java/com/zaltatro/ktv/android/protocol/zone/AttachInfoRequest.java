/*
 * Fetches the extra zone data for a player as UserAttachInfo. send adds the zone owner's id and
 * the signed-in player's id, then issues the ZONE_ATTACH_INFO request at its configured URL. The
 * parsed result or the failure is relayed to the Callback.
 */
package com.zaltatro.ktv.android.protocol.zone;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.player.UserAttachInfo;
import com.zaltatro.ktv.android.common.account.KtvAccount;
import com.zaltatro.ktv.android.common.constant.ConfigKeyConstants;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolResponseHandler;
import com.zaltatro.ktv.android.protocol.common.ProtocolError;

/**
 * What a zone shows besides the profile: album and forward counts, medals, PK and judge figures,
 * and how the signed-in player follows the zone's owner.
 */
public class AttachInfoRequest extends BaseProtocol {

	public interface Callback extends ProtocolCallback<UserAttachInfo> {
	}

	public AttachInfoRequest(Context context) {
		super(context);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * playerId is the zone's owner. callback is called without a null check, so it must not be
	 * null.
	 */
	public void send(int playerId, final Callback callback) {
		addParam("playerId", playerId);
		// myPlayerId is the viewer, taken from KtvAccount, which lets the reply describe how the
		// viewer follows the owner.
		addParam("myPlayerId", KtvAccount.getPlayerId());
		ConfigKey key = ConfigKeyConstants.ZONE_ATTACH_INFO;
		request(key, ConfigKeyHelper.getRequestUrl(key), new ProtocolResponseHandler<UserAttachInfo>(UserAttachInfo.class) {
			@Override
			public void onSuccess(UserAttachInfo data, boolean hasPage) {
				// hasPage is not passed on; only the parsed data reaches the caller.
				callback.onSuccess(data);
			}

			@Override
			public void onFail(int errorCode, String errorMsg, ProtocolError error) {
				callback.onFail(errorCode, errorMsg, error);
			}
		});
	}
}
