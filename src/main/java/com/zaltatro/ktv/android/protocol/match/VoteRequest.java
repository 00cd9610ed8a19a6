/*
 * Posts one judge's vote in a PK through MatchProtocol.send and returns the JudgesVotedResponse;
 * the eight values describing the vote are all added as params before the send.
 */
package com.zaltatro.ktv.android.protocol.match;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.dto.sing.match.JudgesVotedResponse;
import com.zaltatro.ktv.android.common.constant.ConfigKeyConstants;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;

/**
 * The judge's vote for one singer of a PK; the answer has that singer's support.
 */
public class VoteRequest extends MatchProtocol {

	public interface Callback extends ProtocolCallback<JudgesVotedResponse> {
	}

	public VoteRequest(Context context) {
		super(context);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * Every value is added as given, with no checks, so a zero id is sent as 0; send runs with
	 * pending off, so each vote goes out live.
	 */
	public void request(int matchId, int pkId, int selectPlayerId, int index, int opusId, String songName,
			int otherPlayerId, int songId, Callback callback) {
		addParam("matchId", matchId);
		addParam("pkId", pkId);
		addParam("selectPlayerId", selectPlayerId);
		addParam("index", index);
		addParam("opusId", opusId);
		addParam("songName", songName);
		addParam("otherPlayerId", otherPlayerId);
		addParam("songId", songId);
		send(ConfigKeyConstants.JUDGES_VOTE, false, JudgesVotedResponse.class, callback);
	}
}
