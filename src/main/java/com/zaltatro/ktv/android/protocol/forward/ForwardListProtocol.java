/*
 * Fetches one page of a player's forwarded opuses and passes the server's ForwardedListInfo
 * straight to the Callback. request sets its four params, then calls BaseProtocol's three-argument
 * request with the FORWARD_LIST address and a handler that relays success and failure unchanged.
 */
package com.zaltatro.ktv.android.protocol.forward;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.opus.ForwardedListInfo;
import com.zaltatro.ktv.android.common.constant.ConfigKeyConstants;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolResponseHandler;
import com.zaltatro.ktv.android.protocol.common.ProtocolError;

/**
 * The opuses a player forwarded, newest first, a page at a time: a later page starts after the
 * opus id of the last one shown.
 */
public class ForwardListProtocol extends BaseProtocol {

	public interface Callback extends ProtocolCallback<ForwardedListInfo> {
	}

	public ForwardListProtocol(Context context) {
		super(context);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public void request(int userId, int page, int pageSize, long lastOpusId, final Callback callback) {
		addParam("userId", userId);
		addParam("page", page);
		addParam("pageSize", pageSize);
		// page and lastOpusId are both sent as given; nothing here checks that they point at the
		// same place in the list.
		addParam("lastOpusId", lastOpusId);
		ConfigKey key = ConfigKeyConstants.FORWARD_LIST;
		// This three-argument call resolves to BaseProtocol's request, not to this class's
		// five-argument overload.
		request(key, ConfigKeyHelper.getRequestUrl(key), new ProtocolResponseHandler<ForwardedListInfo>(
				ForwardedListInfo.class) {
			@Override
			public void onSuccess(ForwardedListInfo data, boolean hasPage) {
				// data goes on exactly as the handler received it, and callback is used without a
				// null check.
				callback.onSuccess(data);
			}

			@Override
			public void onFail(int errorCode, String errorMsg, ProtocolError error) {
				callback.onFail(errorCode, errorMsg, error);
			}
		});
	}
}
