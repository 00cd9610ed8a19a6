/*
 * Loads one page of K-bean exchange records as a WithDrawExchangeList. request collects the
 * signed-in player id, the page, the page size and the query type as parameters. send then issues
 * the WITHDRAW_EXCHANGE_LIST request with its configured URL, and the handler parses the reply and
 * forwards it, or the failure, to the Callback.
 */
package com.zaltatro.ktv.android.protocol.withdraw;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.withdraw.WithDrawExchangeList;
import com.zaltatro.ktv.android.common.account.KtvAccount;
import com.zaltatro.ktv.android.common.constant.ConfigKeyConstants;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolResponseHandler;
import com.zaltatro.ktv.android.protocol.common.ProtocolError;

/**
 * One page (from 1) of the signed-in player's K-bean exchanges, newest first.
 */
public class WithdrawExchangeListProtocol extends BaseProtocol {

	public WithdrawExchangeListProtocol(Context context) {
		super(context);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * Pages count from 1, so currentPage 2 with pageSize 20 asks for rows 21 to 40. queryType is
	 * sent as given, with no check of its range.
	 */
	public void request(int currentPage, int pageSize, int queryType, Callback callback) {
		// The player is not a parameter: it is always the signed-in account from KtvAccount.
		addParam("playerId", KtvAccount.getPlayerId());
		addParam("page", currentPage);
		addParam("pageSize", pageSize);
		addParam("queryType", queryType);
		send(callback);
	}

	private void send(final Callback callback) {
		ConfigKey key = ConfigKeyConstants.WITHDRAW_EXCHANGE_LIST;
		super.request(key, ConfigKeyHelper.getRequestUrl(key), new ProtocolResponseHandler<WithDrawExchangeList>(WithDrawExchangeList.class) {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onSuccess(WithDrawExchangeList result, boolean hasPage) {
				// hasPage is dropped, so the caller must judge from the result whether more pages
				// exist.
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

	public interface Callback extends ProtocolCallback<WithDrawExchangeList> {
	}
}
