package com.zaltatro.ktv.android.protocol.match;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.dto.sing.match.JudgeListInfo;
import com.zaltatro.ktv.android.common.constant.ConfigKeyConstants;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;

/**
 * The judges who voted for a player in a PK; for player 0, all who voted in it.
 */
public class JudgeListRequest extends MatchProtocol {

	public interface Callback extends ProtocolCallback<JudgeListInfo> {
	}

	public JudgeListRequest(Context context) {
		super(context);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public void request(long pkId, int playerId, Callback callback) {
		addParam("pkId", pkId);
		addParam("playerId", playerId);
		send(ConfigKeyConstants.MATCH_JUDGE_LIST, false, JudgeListInfo.class, callback);
	}
}
