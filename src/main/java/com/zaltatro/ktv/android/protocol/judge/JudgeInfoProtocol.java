/*
 * Requests one judge's figures through MatchProtocol's shared send, keyed by JUDGE_INFO and parsed
 * as JudgeInfo.
 */
package com.zaltatro.ktv.android.protocol.judge;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.dto.sing.match.JudgeInfo;
import com.zaltatro.ktv.android.common.constant.ConfigKeyConstants;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.match.MatchProtocol;

/**
 * A judge's figures: votes, win rate, experience, level and medal.
 */
public class JudgeInfoProtocol extends MatchProtocol {

	public interface Callback extends ProtocolCallback<JudgeInfo> {
	}

	public JudgeInfoProtocol(Context context) {
		super(context);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public void request(int playerId, boolean cached, Callback callback) {
		addParam("playerId", playerId);
		// cached goes straight to MatchProtocol.send; the vote detail and history requests pass
		// false there instead of letting the caller choose.
		send(ConfigKeyConstants.JUDGE_INFO, cached, JudgeInfo.class, callback);
	}
}
