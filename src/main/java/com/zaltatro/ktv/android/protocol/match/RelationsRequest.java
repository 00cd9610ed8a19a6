/*
 * Sends a match id and a list of player ids to the relations path through MatchProtocol.send,
 * getting a JudgesRelationsList back live.
 */
package com.zaltatro.ktv.android.protocol.match;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.dto.sing.match.JudgesRelationsList;
import com.zaltatro.ktv.android.common.constant.ConfigKeyConstants;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;

/**
 * The judge's follow relation to each of the players, given as comma-separated ids.
 */
public class RelationsRequest extends MatchProtocol {

	public interface Callback extends ProtocolCallback<JudgesRelationsList> {
	}

	public RelationsRequest(Context context) {
		super(context);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * playerIds goes as one string just as given, for example "12,34,56", so its commas are not
	 * checked or split here.
	 */
	public void request(int matchId, String playerIds, Callback callback) {
		addParam("matchId", matchId);
		addParam("playerIds", playerIds);
		send(ConfigKeyConstants.JUDGES_RELATIONS, false, JudgesRelationsList.class, callback);
	}
}
