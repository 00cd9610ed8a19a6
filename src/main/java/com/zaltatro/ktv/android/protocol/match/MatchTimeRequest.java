/*
 * Loads the match's time settings as MatchTimeConfigure through MatchProtocol.send, with no params
 * and pending off.
 */
package com.zaltatro.ktv.android.protocol.match;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.dto.sing.match.MatchTimeConfigure;
import com.zaltatro.ktv.android.common.constant.ConfigKeyConstants;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;

/**
 * The match's daily times: rest start and end, and when results come out.
 */
public class MatchTimeRequest extends MatchProtocol {

	public interface Callback extends ProtocolCallback<MatchTimeConfigure> {
	}

	public MatchTimeRequest(Context context) {
		super(context);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * The request carries no param at all, so what comes back is decided by the key's path alone.
	 */
	public void request(Callback callback) {
		send(ConfigKeyConstants.MATCH_TIME, false, MatchTimeConfigure.class, callback);
	}
}
