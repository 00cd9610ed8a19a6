package com.zaltatro.ktv.android.protocol.dynamic;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.google.gson.JsonObject;
import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.ktv.android.common.account.KtvAccount;
import com.zaltatro.ktv.android.common.constant.ConfigKeyConstants;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolResponseHandler;
import com.zaltatro.ktv.android.protocol.common.ProtocolError;

/**
 * The signed-in user's phone contacts: which of them use the app (their opuses then show in his
 * friend feed), and turning one of them down. One call an instance.
 */
public class ContactProtocol extends BaseProtocol {

	public ContactProtocol(Context context) {
		super(context);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	/** contacts: one "name\tphone" a line; the answer is how many are app users. */
	public void importContacts(String contacts, ProtocolCallback<Integer> callback) {
		addParam("contacts", contacts);
		send(ConfigKeyConstants.CONTACT_IMPORT, callback);
	}

	public void ignore(int playerId, ProtocolCallback<Integer> callback) {
		addParam("userId", playerId);
		send(ConfigKeyConstants.CONTACT_IGNORE, callback);
	}

	@Override
	protected boolean isCacheEnabled() {
		return false;
	}

	private void send(ConfigKey key, final ProtocolCallback<Integer> callback) {
		addParam("playerId", KtvAccount.getPlayerId());
		request(key, ConfigKeyHelper.getRequestUrl(key), new ProtocolResponseHandler<JsonObject>(JsonObject.class) {
			@Override
			public void onSuccess(JsonObject data, boolean hasPage) {
				callback.onSuccess(data != null && data.has("count") ? data.get("count").getAsInt() : 0);
			}

			@Override
			public void onFail(int errorCode, String errorMsg, ProtocolError error) {
				callback.onFail(errorCode, errorMsg, error);
			}
		});
	}
}
