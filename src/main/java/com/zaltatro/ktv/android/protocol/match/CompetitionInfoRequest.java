/*
 * Requests the PK info of one opus for one player from the path configured under COMPETITION_INFO
 * and passes the parsed OpusCompetitionInfo to the callback. It calls BaseProtocol.request
 * directly rather than MatchProtocol.send, so the callback must be non-null: both outcomes call it
 * without a check.
 */
package com.zaltatro.ktv.android.protocol.match;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.match.OpusCompetitionInfo;
import com.zaltatro.ktv.android.common.constant.ConfigKeyConstants;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolResponseHandler;
import com.zaltatro.ktv.android.protocol.common.ProtocolError;

/**
 * The PK an opus takes part in: the two singers, their votes and the result.
 */
public class CompetitionInfoRequest extends BaseProtocol {

	public interface Callback extends ProtocolCallback<OpusCompetitionInfo> {
	}

	public CompetitionInfoRequest(Context context) {
		super(context);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * playerId and opusId are added before the request is issued so they travel with it; the
	 * hasPage flag of the answer is dropped.
	 */
	public void request(int playerId, long opusId, final Callback callback) {
		addParam("playerId", playerId);
		addParam("opusId", opusId);
		ConfigKey key = ConfigKeyConstants.COMPETITION_INFO;
		request(key, ConfigKeyHelper.getRequestUrl(key), new ProtocolResponseHandler<OpusCompetitionInfo>(OpusCompetitionInfo.class) {
			@Override
			public void onSuccess(OpusCompetitionInfo data, boolean hasPage) {
				callback.onSuccess(data);
			}

			@Override
			public void onFail(int errorCode, String errorMsg, ProtocolError error) {
				callback.onFail(errorCode, errorMsg, error);
			}
		});
	}
}
