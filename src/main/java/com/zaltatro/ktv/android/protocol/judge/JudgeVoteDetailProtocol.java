/*
 * Requests one judge's votes for a single day through MatchProtocol's send, keyed by
 * JUDGE_VOTE_DETAIL and parsed as JudgeVoteDetailList.
 */
package com.zaltatro.ktv.android.protocol.judge;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.dto.sing.song.newsongs.JudgeVoteDetailList;
import com.zaltatro.ktv.android.common.constant.ConfigKeyConstants;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.match.MatchProtocol;

/**
 * A judge's votes of one day (yyyy-MM-dd), with each PK's counts.
 */
public class JudgeVoteDetailProtocol extends MatchProtocol {

	public interface Callback extends ProtocolCallback<JudgeVoteDetailList> {
	}

	public JudgeVoteDetailProtocol(Context context) {
		super(context);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public void request(int playerId, String dateStr, Callback callback) {
		addParam("playerId", playerId);
		// dateStr is sent as the caller wrote it; nothing here checks its form.
		addParam("dateStr", dateStr);
		// false is passed as send's cached flag, so the caller has no choice of it here.
		send(ConfigKeyConstants.JUDGE_VOTE_DETAIL, false, JudgeVoteDetailList.class, callback);
	}
}
