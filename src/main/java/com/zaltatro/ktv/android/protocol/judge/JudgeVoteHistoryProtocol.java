/*
 * Requests a judge's day-by-day vote summary through MatchProtocol's send, keyed by
 * JUDGE_VOTE_HISTORY and parsed as JudgeDaySummaryList.
 */
package com.zaltatro.ktv.android.protocol.judge;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.dto.sing.song.newsongs.JudgeDaySummaryList;
import com.zaltatro.ktv.android.common.constant.ConfigKeyConstants;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.match.MatchProtocol;

/**
 * A judge's votes summed up by day, newest first.
 */
public class JudgeVoteHistoryProtocol extends MatchProtocol {

	public interface Callback extends ProtocolCallback<JudgeDaySummaryList> {
	}

	public JudgeVoteHistoryProtocol(Context context) {
		super(context);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public void request(int playerId, Callback callback) {
		addParam("playerId", playerId);
		// The cached flag is fixed at false; only the player id varies between calls.
		send(ConfigKeyConstants.JUDGE_VOTE_HISTORY, false, JudgeDaySummaryList.class, callback);
	}
}
