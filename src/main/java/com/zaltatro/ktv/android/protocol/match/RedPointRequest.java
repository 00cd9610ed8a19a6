/*
 * Sends one match id to the red-point path through MatchProtocol.send and hands back a
 * JudgesRedPoint; pending is off, so nothing stored is shown first.
 */
package com.zaltatro.ktv.android.protocol.match;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.dto.sing.match.JudgesRedPoint;
import com.zaltatro.ktv.android.common.constant.ConfigKeyConstants;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;

/**
 * Whether the judge's voting history has new results (the red point on its link).
 */
public class RedPointRequest extends MatchProtocol {

	public interface Callback extends ProtocolCallback<JudgesRedPoint> {
	}

	public RedPointRequest(Context context) {
		super(context);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * Only matchId is sent; the judge is not passed as a param here.
	 */
	public void request(int matchId, Callback callback) {
		addParam("matchId", matchId);
		send(ConfigKeyConstants.JUDGES_RED_POINT, false, JudgesRedPoint.class, callback);
	}
}
