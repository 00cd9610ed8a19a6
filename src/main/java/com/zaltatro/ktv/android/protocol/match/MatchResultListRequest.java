/*
 * Lists a player's PK results as one JsonCompetitionResultList through MatchProtocol.send, live
 * only since pending is off.
 */
package com.zaltatro.ktv.android.protocol.match;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.dto.sing.match.JsonCompetitionResultList;
import com.zaltatro.ktv.android.common.constant.ConfigKeyConstants;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;

/**
 * A player's PK results.
 */
public class MatchResultListRequest extends MatchProtocol {

	public interface Callback extends ProtocolCallback<JsonCompetitionResultList> {
	}

	public MatchResultListRequest(Context context) {
		super(context);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * Keyed by playerId alone; the list comes whole in one answer, as no page or count is added.
	 */
	public void request(int playerId, Callback callback) {
		addParam("playerId", playerId);
		send(ConfigKeyConstants.MATCH_RESULT_LIST, false, JsonCompetitionResultList.class, callback);
	}
}
