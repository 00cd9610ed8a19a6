/*
 * Gathers the play page's data for one opus through one private path. Each public method adds its
 * ids as params and then calls send for a single object, or sendList for an array type that it
 * turns into a mutable ArrayList. send wraps BaseProtocol.request and forwards the data or the
 * failure to the caller's callback, dropping hasPage; caching is off for the whole class.
 */
package com.zaltatro.ktv.android.protocol.opus;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.gift.FansDevote;
import com.zaltatro.dto.sing.gift.PlayerSendGift;
import com.zaltatro.dto.sing.opus.ChorusOpusInfo;
import com.zaltatro.dto.sing.opus.OpusInfo;
import com.zaltatro.dto.sing.opus.PBOpusInfo;
import com.zaltatro.dto.sing.opus.PraiseInfo;
import com.zaltatro.dto.sing.rank.HostOpus;
import com.zaltatro.ktv.android.common.constant.ConfigKeyConstants;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.playopus.danmuku.DanmuItem;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolResponseHandler;
import com.zaltatro.ktv.android.protocol.common.ProtocolError;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * What the play page shows of an opus: the opus, its comments, praises, gifts and their senders,
 * the singer's other opuses, the choruses joining it and the best opuses of its song; writing a
 * comment and making a share link. One call an instance.
 */
public class OpusDetailRequest extends BaseProtocol {

	/** A link that opens the opus. */
	public static class ShareLink {
		/**
		 * ShareLink has only getters, so code here never sets its title or url.
		 */
		private String title;
		private String url;

		public String getTitle() {
			return title;
		}

		public String getUrl() {
			return url;
		}
	}

	public OpusDetailRequest(Context context) {
		super(context);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * OpusInfo goes through send, not sendList, so no empty-list default applies and the data
	 * reaches the callback as parsed.
	 */
	public void loadInfo(long opusId, ProtocolCallback<OpusInfo> callback) {
		addParam("opusId", opusId);
		send(ConfigKeyConstants.OPUS_INFO, OpusInfo.class, callback);
	}

	public void loadComments(long opusId, ProtocolCallback<List<DanmuItem>> callback) {
		addParam("opusId", opusId);
		sendList(ConfigKeyConstants.OPUS_COMMENTS, DanmuItem[].class, callback);
	}

	/**
	 * Writes a comment; the answer's data is parsed as a plain Object, which the caller gets as it
	 * is.
	 */
	public void addComment(long opusId, int playerId, String content, ProtocolCallback<Object> callback) {
		addParam("opusId", opusId);
		addParam("playerId", playerId);
		addParam("content", content);
		send(ConfigKeyConstants.OPUS_COMMENT_ADD, Object.class, callback);
	}

	public void loadPraises(long opusId, ProtocolCallback<List<PraiseInfo>> callback) {
		addParam("opusId", opusId);
		sendList(ConfigKeyConstants.OPUS_PRAISES, PraiseInfo[].class, callback);
	}

	public void loadGifts(long opusId, ProtocolCallback<List<PlayerSendGift>> callback) {
		addParam("opusId", opusId);
		sendList(ConfigKeyConstants.OPUS_GIFTS, PlayerSendGift[].class, callback);
	}

	public void loadDevotes(long opusId, ProtocolCallback<List<FansDevote>> callback) {
		addParam("opusId", opusId);
		sendList(ConfigKeyConstants.OPUS_DEVOTES, FansDevote[].class, callback);
	}

	/** Page page (from 0) of size of the singer's other opuses. */
	public void loadOtherOpuses(long opusId, int page, int size, ProtocolCallback<List<PBOpusInfo>> callback) {
		addParam("opusId", opusId);
		addParam("page", page);
		addParam("size", size);
		sendList(ConfigKeyConstants.OPUS_OTHERS, PBOpusInfo[].class, callback);
	}

	public void loadChoruses(long opusId, ProtocolCallback<List<ChorusOpusInfo>> callback) {
		addParam("opusId", opusId);
		sendList(ConfigKeyConstants.OPUS_CHORUSES, ChorusOpusInfo[].class, callback);
	}

	public void loadSongRank(long opusId, ProtocolCallback<List<HostOpus>> callback) {
		addParam("opusId", opusId);
		sendList(ConfigKeyConstants.OPUS_SONG_RANK, HostOpus[].class, callback);
	}

	public void makeShareLink(long opusId, int playerId, ProtocolCallback<ShareLink> callback) {
		addParam("opusId", opusId);
		addParam("playerId", playerId);
		send(ConfigKeyConstants.OPUS_SHARE_LINK, ShareLink.class, callback);
	}

	/**
	 * Every request of this class reports caching as off to BaseProtocol, whichever method issued
	 * it.
	 */
	@Override
	protected boolean isCacheEnabled() {
		return false;
	}

	/**
	 * Shared by all single-object loads and by sendList; the callback must be non-null, as both
	 * outcomes call it directly, and hasPage is dropped.
	 */
	private <T> void send(ConfigKey key, Class<T> type, final ProtocolCallback<T> callback) {
		request(key, ConfigKeyHelper.getRequestUrl(key), new ProtocolResponseHandler<T>(type) {
			@Override
			public void onSuccess(T data, boolean hasPage) {
				callback.onSuccess(data);
			}

			@Override
			public void onFail(int errorCode, String errorMsg, ProtocolError error) {
				callback.onFail(errorCode, errorMsg, error);
			}
		});
	}

	/**
	 * Parses the answer as an array class such as DanmuItem[].class and adapts it: the inner
	 * callback receives T[] and the caller's callback receives a List<T>.
	 */
	private <T> void sendList(ConfigKey key, Class<T[]> type, final ProtocolCallback<List<T>> callback) {
		send(key, type, new ProtocolCallback<T[]>() {
			@Override
			public void onSuccess(T[] data) {
				// A null array becomes an empty list, so callers never see null here; otherwise
				// Arrays.asList is copied into a new ArrayList, so a 3-item array gives a 3-item
				// list the caller may add to or remove from.
				callback.onSuccess(data == null ? new ArrayList<T>() : new ArrayList<T>(Arrays.asList(data)));
			}

			@Override
			public void onFail(int errorCode, String errorMsg, ProtocolError error) {
				callback.onFail(errorCode, errorMsg, error);
			}
		});
	}
}
