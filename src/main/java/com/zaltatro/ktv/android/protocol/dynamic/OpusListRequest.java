package com.zaltatro.ktv.android.protocol.dynamic;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.environment.EnvironmentInfo;
import com.zaltatro.dto.sing.event.EventOpusInfo;
import com.zaltatro.ktv.android.common.account.KtvAccount;
import com.zaltatro.ktv.android.common.constant.ConfigKeyConstants;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolResponseHandler;
import com.zaltatro.ktv.android.protocol.common.ProtocolError;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A page of the signed-in user's friend feed: the newest opuses of the players he follows. type 1
 * asks for the first page, type 2 for the page after the last row shown (its create time and feed
 * id). The callback gets null for an empty page.
 */
public class OpusListRequest extends BaseProtocol {

	public interface Callback extends ProtocolCallback<List<EventOpusInfo>> {
	}

	private boolean nextPage;

	public OpusListRequest(Context context) {
		super(context);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public void requestFresh(int type, int pageSize, long lastCreateTime, int friendCount, long lastFeedId, Callback callback) {
		send(type, pageSize, lastCreateTime, friendCount, lastFeedId, callback);
	}

	/** As requestFresh; the answer is not kept for the offline cache. */
	public void requestNext(int type, int pageSize, long lastCreateTime, int friendCount, long lastFeedId, Callback callback) {
		nextPage = true;
		send(type, pageSize, lastCreateTime, friendCount, lastFeedId, callback);
	}

	@Override
	protected boolean isFirstPage() {
		return !nextPage;
	}

	private void send(int type, int pageSize, long lastCreateTime, int friendCount, long lastFeedId, final Callback callback) {
		addParam("playerId", KtvAccount.getPlayerId());
		addParam("token", EnvironmentInfo.getUserToken());
		addParam("type", type);
		addParam("pageSize", pageSize);
		addParam("lastCreateTime", lastCreateTime);
		addParam("friendCount", friendCount);
		addParam("lastFeedId", lastFeedId);
		ConfigKey key = ConfigKeyConstants.DYNAMIC_OPUS_LIST;
		request(key, ConfigKeyHelper.getRequestUrl(key), new ProtocolResponseHandler<EventOpusInfo[]>(EventOpusInfo[].class) {
			@Override
			public void onSuccess(EventOpusInfo[] data, boolean hasPage) {
				callback.onSuccess(data == null || data.length == 0 ? null : new ArrayList<EventOpusInfo>(Arrays.asList(data)));
			}

			@Override
			public void onFail(int errorCode, String errorMsg, ProtocolError error) {
				callback.onFail(errorCode, errorMsg, error);
			}
		});
	}
}
