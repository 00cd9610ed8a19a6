/*
 * buildShareEntry copies an UploadEntity's hashes, name, type, scores, song, invite, channel and
 * parent opus, plus the user's location, into a ShareEntry. share then adds the toSingSpace flag
 * and the current player id, and ShareProtocol sends every param to the OPUS_SHARE URL. The
 * response handler parses an SShareOpus and forwards success or failure to the ShareCallback
 * unchanged. Because share puts into the entry it is given, reusing one entry overwrites those two
 * params.
 */
package com.zaltatro.ktv.android.share;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.opus.SShareOpus;
import com.zaltatro.ktv.android.common.account.KtvAccount;
import com.zaltatro.ktv.android.common.constant.ConfigKeyConstants;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.upload.UploadEntity;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolResponseHandler;
import com.zaltatro.ktv.android.protocol.common.ProtocolError;
import com.zaltatro.ktv.android.share.entry.ShareEntry;

import java.util.Map;

/**
 * Shares an uploaded take to the sing space: the server makes it an opus.
 */
public class ShareHelper {

    /**
     * errorCode, msg and error are exactly what ProtocolResponseHandler.onFail received.
     */
    public interface ShareCallback {
        void onShareSuccess(SShareOpus shareOpus);

        void onShareFail(int errorCode, String msg, ProtocolError error);
    }

    /** The share of an uploaded take, made where the user is. */
    public static ShareEntry buildShareEntry(UploadEntity entity, int shareType, float longitude, float latitude,
            int cityCode) {
        // Without song info, the song id is sent as 0 and the hash as empty text, so the request
        // still carries both params.
        int songId = entity.getSongInfo() == null ? 0 : entity.getSongInfo().getSongId();
        String songHash = entity.getSongInfo() == null ? "" : entity.getSongInfo().getHashKey();
        return new ShareEntry().put("shareType", shareType).put("opusHash", entity.getOpusHash())
                .put("voiceHash", entity.getVoiceHash()).put("opusName", entity.getName())
                .put("opusType", entity.getSongType()).put("score", entity.getScore())
                .put("sentenceScore", entity.getSentenceScore()).put("songId", songId).put("songHash", songHash)
                .put("inviteId", entity.getInviteId()).put("channelId", entity.getChannelId())
                .put("opusParentId", entity.getOpusParentId()).put("longitude", longitude)
                .put("latitude", latitude).put("cityCode", cityCode);
    }

    /** Answers on the main thread. toSingSpace: the opus shows in the user's sing space. */
    public static void share(Context context, ShareEntry entry, boolean toSingSpace, final ShareCallback callback) {
        // toSingSpace goes out as 1 or 0, and the player id is read from KtvAccount at send time.
        new ShareProtocol(context).send(entry.put("toSingSpace", toSingSpace ? 1 : 0).put("playerId", KtvAccount.getPlayerId()),
                new ProtocolResponseHandler<SShareOpus>(SShareOpus.class) {
                    @Override
                    public void onSuccess(SShareOpus data, boolean hasPage) {
                        // hasPage is not passed on; only the parsed opus reaches the callback.
                        callback.onShareSuccess(data);
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg, ProtocolError error) {
                        callback.onShareFail(errorCode, errorMsg, error);
                    }
                });
    }

    /**
     * A new instance is made for each share, so params added by one send never mix with another's.
     */
    private static class ShareProtocol extends BaseProtocol {
        ShareProtocol(Context context) {
            super(context);
        }

        void send(ShareEntry entry, ProtocolResponseHandler<SShareOpus> handler) {
            // Params are added in the order they were put, since ShareEntry keeps a LinkedHashMap.
            for (Map.Entry<String, String> param : entry.getParams().entrySet()) {
                addParam(param.getKey(), param.getValue());
            }
            ConfigKey key = ConfigKeyConstants.OPUS_SHARE;
            request(key, ConfigKeyHelper.getRequestUrl(key), handler);
        }

        /**
         * Returns false, so BaseProtocol's cache is not used for share requests.
         */
        @Override
        protected boolean isCacheEnabled() {
            return false;
        }
    }
}
