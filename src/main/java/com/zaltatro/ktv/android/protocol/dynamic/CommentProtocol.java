/*
 * Asks the server for the latest comments on a batch of feed rows and hands them to a Callback as
 * a list. Both public methods fill the same four params through send, which posts them to the
 * DYNAMIC_COMMENTS address and adapts the array answer. requestNext first sets nextPage, so
 * isFirstPage reports false for this instance from then on.
 */
package com.zaltatro.ktv.android.protocol.dynamic;

import android.content.Context;
import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.event.EventCommentInfo;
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
 * The newest comments (up to count) of each feed row. The feed ids and opus ids go as comma-separated lists.
 */
public class CommentProtocol extends BaseProtocol {

	public interface Callback extends ProtocolCallback<List<EventCommentInfo>> {
	}

	/**
	 * Starts false and is only ever set to true, by requestNext; nothing resets it, so an instance
	 * stays a later-page request once requestNext has run.
	 */
	private boolean nextPage;

	public CommentProtocol(Context context) {
		super(context);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public void requestFresh(String accountKey, List<Long> feedIds, List<Long> opusIds, int count, Callback callback) {
		send(accountKey, feedIds, opusIds, count, callback);
	}

	/** As requestFresh; the answer is not kept for the offline cache. */
	public void requestNext(String accountKey, List<Long> feedIds, List<Long> opusIds, int count, Callback callback) {
		nextPage = true;
		send(accountKey, feedIds, opusIds, count, callback);
	}

	@Override
	protected boolean isFirstPage() {
		return !nextPage;
	}

	/**
	 * callback is called without a null check in both handler methods, so it must be set.
	 */
	private void send(String accountKey, List<Long> feedIds, List<Long> opusIds, int count, final Callback callback) {
		addParam("accountKey", accountKey);
		// TextUtils.join puts commas between the ids, e.g. [101, 205] becomes "101,205" and an
		// empty list becomes an empty string; both lists must be non-null.
		addParam("feedIds", TextUtils.join(",", feedIds));
		addParam("opusIds", TextUtils.join(",", opusIds));
		addParam("count", count);
		ConfigKey key = ConfigKeyConstants.DYNAMIC_COMMENTS;
		request(key, ConfigKeyHelper.getRequestUrl(key), new ProtocolResponseHandler<EventCommentInfo[]>(EventCommentInfo[].class) {
			@Override
			public void onSuccess(EventCommentInfo[] data, boolean hasPage) {
				// A null answer becomes an empty list, so the callback never gets null here; the
				// ArrayList copy is resizable, which the fixed-size Arrays.asList view is not.
				callback.onSuccess(data == null ? new ArrayList<EventCommentInfo>() : new ArrayList<EventCommentInfo>(Arrays.asList(data)));
			}

			@Override
			public void onFail(int errorCode, String errorMsg, ProtocolError error) {
				callback.onFail(errorCode, errorMsg, error);
			}
		});
	}
}
