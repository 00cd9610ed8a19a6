/*
 * Fetches the next PK pairs for one group of a match through MatchProtocol.send, with pending off
 * so no stored answer is served first.
 */
package com.zaltatro.ktv.android.protocol.match;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.dto.sing.match.JudgesMainItemList;
import com.zaltatro.ktv.android.common.constant.ConfigKeyConstants;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;

/**
 * The next PK pairs of a group that the judge has not been shown yet.
 */
public class JudgesMainRequest extends MatchProtocol {

	public interface Callback extends ProtocolCallback<JudgesMainItemList> {
	}

	public JudgesMainRequest(Context context) {
		super(context);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * matchId and groupIndex are the only params; with a null callback, send still issues the
	 * request but reports nothing.
	 */
	public void request(int matchId, int groupIndex, Callback callback) {
		addParam("matchId", matchId);
		addParam("groupIndex", groupIndex);
		send(ConfigKeyConstants.JUDGES_MAIN, false, JudgesMainItemList.class, callback);
	}
}
