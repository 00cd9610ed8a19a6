/*
 * Sends an opus id to the server and hands the decoded SameSongOpus back through a
 * ProtocolCallback. The request method adds its param first, then calls BaseProtocol's request
 * with a handler that only forwards results.
 */
package com.zaltatro.ktv.android.protocol.opus;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.rank.SameSongOpus;
import com.zaltatro.ktv.android.common.constant.ConfigKeyConstants;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolResponseHandler;
import com.zaltatro.ktv.android.protocol.common.ProtocolError;

/**
 * An opus's song and the three most listened opuses of the same song.
 */
public class SameSongOpusRequest extends BaseProtocol {

	public SameSongOpusRequest(Context context) {
		super(context);
		// Hack.class is printed to standard output only while SupportConfig.hackEnabled is true;
		// otherwise construction is just the base constructor.
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public void request(long opusId, final ProtocolCallback<SameSongOpus> callback) {
		ConfigKey key = ConfigKeyConstants.OPUS_SAME_SONG;
		addParam("opusId", opusId);
		// The URL comes from ConfigKeyHelper.getOpusUrl rather than getRequestUrl; callback must
		// be non-null, since both handler methods call it unchecked.
		request(key, ConfigKeyHelper.getOpusUrl(key), new ProtocolResponseHandler<SameSongOpus>(SameSongOpus.class) {
			@Override
			public void onSuccess(SameSongOpus data, boolean hasPage) {
				callback.onSuccess(data);
			}

			@Override
			public void onFail(int errorCode, String errorMsg, ProtocolError error) {
				callback.onFail(errorCode, errorMsg, error);
			}
		});
	}
}
