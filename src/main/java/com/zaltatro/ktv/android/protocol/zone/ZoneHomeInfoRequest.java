/*
 * Fetches a zone owner's own figures as a MyZoneHomeInfoEntity. send adds playerId, issues the
 * ZONE_HOME_INFO request at its configured URL, and passes the parsed result or the failure
 * straight to the Callback.
 */
package com.zaltatro.ktv.android.protocol.zone;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.player.MyZoneHomeInfoEntity;
import com.zaltatro.ktv.android.common.constant.ConfigKeyConstants;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolResponseHandler;
import com.zaltatro.ktv.android.protocol.common.ProtocolError;

/**
 * The owner's own figures on the zone page: beans, coins, invitations and bookmarks.
 */
public class ZoneHomeInfoRequest extends BaseProtocol {

	public interface Callback extends ProtocolCallback<MyZoneHomeInfoEntity> {
	}

	public ZoneHomeInfoRequest(Context context) {
		super(context);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * Only playerId is sent. The callback must be non-null, since both outcomes call it without a
	 * check.
	 */
	public void send(int playerId, final Callback callback) {
		addParam("playerId", playerId);
		ConfigKey key = ConfigKeyConstants.ZONE_HOME_INFO;
		request(key, ConfigKeyHelper.getRequestUrl(key), new ProtocolResponseHandler<MyZoneHomeInfoEntity>(
				MyZoneHomeInfoEntity.class) {
			@Override
			public void onSuccess(MyZoneHomeInfoEntity data, boolean hasPage) {
				// hasPage is not passed on.
				callback.onSuccess(data);
			}

			@Override
			public void onFail(int errorCode, String errorMsg, ProtocolError error) {
				callback.onFail(errorCode, errorMsg, error);
			}
		});
	}
}
