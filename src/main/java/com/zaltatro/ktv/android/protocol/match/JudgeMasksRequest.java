/*
 * Loads the PK card masks through MatchProtocol.send with no params and pending off, so only the
 * live answer or a failure reaches the callback.
 */
package com.zaltatro.ktv.android.protocol.match;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.dto.sing.match.JudgeMasks;
import com.zaltatro.ktv.android.common.constant.ConfigKeyConstants;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;

/**
 * The mask images that hide the two singers of a PK card.
 */
public class JudgeMasksRequest extends MatchProtocol {

	public interface Callback extends ProtocolCallback<JudgeMasks> {
	}

	public JudgeMasksRequest(Context context) {
		super(context);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * Takes no ids, so the key alone decides what is fetched; a null callback is allowed because
	 * send checks it.
	 */
	public void request(Callback callback) {
		send(ConfigKeyConstants.JUDGE_MASKS, false, JudgeMasks.class, callback);
	}
}
