/*
 * Loads a page of the signed-in player's recharge records under RECHARGE_RECORDS and returns a
 * RechargeRecordPage through Callback. request adds playerId, page and page size, then send issues
 * the call.
 */
package com.zaltatro.ktv.android.protocol.recharge;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.recharge.RechargeRecordPage;
import com.zaltatro.ktv.android.common.account.KtvAccount;
import com.zaltatro.ktv.android.common.constant.ConfigKeyConstants;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolResponseHandler;
import com.zaltatro.ktv.android.protocol.common.ProtocolError;

/**
 * One page (from 1) of the signed-in player's recharge orders, newest first.
 */
public class RechargeRecordProtocol extends BaseProtocol {

	public RechargeRecordProtocol(Context context) {
		super(context);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * prepage is sent as pageSize; for example request(2, 20, cb) sends page=2 and pageSize=20
	 * with the KtvAccount player id.
	 */
	public void request(int page, int prepage, Callback callback) {
		addParam("playerId", KtvAccount.getPlayerId());
		addParam("page", page);
		addParam("pageSize", prepage);
		send(callback);
	}

	private void send(final Callback callback) {
		ConfigKey key = ConfigKeyConstants.RECHARGE_RECORDS;
		// The whole page object is forwarded, but the hasPage flag the handler receives is not
		// passed on to Callback.
		super.request(key, ConfigKeyHelper.getRequestUrl(key), new ProtocolResponseHandler<RechargeRecordPage>(RechargeRecordPage.class) {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onSuccess(RechargeRecordPage result, boolean hasPage) {
				// A null callback silently drops both outcomes.
				if (callback != null) {
					callback.onSuccess(result);
				}
			}

			@Override
			public void onFail(int errorCode, String error, ProtocolError protocolError) {
				if (callback != null) {
					callback.onFail(errorCode, error, protocolError);
				}
			}
		});
	}

	public interface Callback extends ProtocolCallback<RechargeRecordPage> {
	}
}
