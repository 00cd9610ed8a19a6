/*
 * Loads a player's match page data, parsed as MatchMainInfo, through MatchProtocol.send with
 * pending off.
 */
package com.zaltatro.ktv.android.protocol.match;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.dto.sing.match.MatchMainInfo;
import com.zaltatro.ktv.android.common.constant.ConfigKeyConstants;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;

/**
 * The player's match: its song, the player's own PK and the song's PKs.
 */
public class MatchMainRequest extends MatchProtocol {

	public interface Callback extends ProtocolCallback<MatchMainInfo> {
	}

	public MatchMainRequest(Context context) {
		super(context);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * playerId is the only param; a null callback still sends the request, since send only skips
	 * the calls back.
	 */
	public void request(int playerId, Callback callback) {
		addParam("playerId", playerId);
		send(ConfigKeyConstants.MATCH_MAIN, false, MatchMainInfo.class, callback);
	}
}
