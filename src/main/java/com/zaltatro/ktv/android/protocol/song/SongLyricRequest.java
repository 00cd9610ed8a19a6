package com.zaltatro.ktv.android.protocol.song;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.song.songs.SongLyric;
import com.zaltatro.ktv.android.common.constant.ConfigKeyConstants;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolResponseHandler;
import com.zaltatro.ktv.android.protocol.common.ProtocolError;

/**
 * The lyric of a song, by its hash.
 */
public class SongLyricRequest extends BaseProtocol {

    public interface SongLyricCallback extends ProtocolCallback<SongLyric> {
    }

    public SongLyricRequest(Context context) {
        super(context);
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    public void requestSongLyric(String hashKey, final SongLyricCallback callback) {
        addParam("hashKey", hashKey);
        ConfigKey key = ConfigKeyConstants.SONG_LYRIC;
        super.request(key, ConfigKeyHelper.getRequestUrl(key), new ProtocolResponseHandler<SongLyric>(SongLyric.class) {
            @Override
            public void onSuccess(SongLyric object, boolean hasPage) {
                callback.onSuccess(object);
            }

            @Override
            public void onFail(int errorCode, String errorMsg, ProtocolError error) {
                callback.onFail(errorCode, errorMsg, error);
            }
        });
    }
}
