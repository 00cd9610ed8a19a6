/*
 * Fetches one song by id under SONG_SPECIFY and returns RespSongSpecify through Callback, after
 * adding songId as the only param.
 */
package com.zaltatro.ktv.android.protocol.song;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.song.songs.RespSongSpecify;
import com.zaltatro.ktv.android.common.constant.ConfigKeyConstants;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolResponseHandler;
import com.zaltatro.ktv.android.protocol.common.ProtocolError;

/**
 * One song by its id.
 */
public class SongSpecifyProtocol extends BaseProtocol {

    /**
     * Callback binds ProtocolCallback to RespSongSpecify.
     */
    public interface Callback extends ProtocolCallback<RespSongSpecify> {
    }

    public SongSpecifyProtocol(Context context) {
        super(context);
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    /**
     * callback must not be null: both handler methods call it without a check.
     */
    public void request(int songId, final Callback callback) {
        addParam("songId", songId);
        ConfigKey key = ConfigKeyConstants.SONG_SPECIFY;
        // super.request sends the call to BaseProtocol's request rather than this class's
        // request(int, Callback); the URL comes from getRequestUrl.
        super.request(key, ConfigKeyHelper.getRequestUrl(key), new ProtocolResponseHandler<RespSongSpecify>(RespSongSpecify.class) {
            @Override
            public void onSuccess(RespSongSpecify object, boolean hasPage) {
                // The decoded song is passed on and hasPage is dropped.
                callback.onSuccess(object);
            }

            @Override
            public void onFail(int errorCode, String errorMsg, ProtocolError error) {
                // Errors go to the callback unchanged.
                callback.onFail(errorCode, errorMsg, error);
            }
        });
    }
}
