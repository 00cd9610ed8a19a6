package com.zaltatro.ktv.android.song;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.module.pref.PrefUtil;
import com.zaltatro.ktv.android.common.constant.ConfigKeyConstants;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolResponseHandler;
import com.zaltatro.ktv.android.protocol.common.ProtocolError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Fetches a song's lyric from the server into a file of the app's cache (lyric/&lt;hash&gt;.krc);
 * a lyric already there is not fetched again. The lyric's time offset is kept per hash.
 */
public class LyricDownloader {

    /** Error code of a lyric that could not be written. */
    public static final int WRITE_FAILED = -2;

    private static final String OFFSET_KEY = "lyric_offset_";

    public interface Callback {
        /** lrcPath is the lyric file; newLrcPath a file of the newer format, null when there is none. */
        void onSuccess(String lrcPath, String newLrcPath);

        void onFail(int errorCode);
    }

    /** The server's answer. */
    static class Lyric {
        long offset;
        String lyric;
    }

    /**
     * Answers on the main thread. songId, singerName, songName and playTime name the song; the
     * hash key picks its lyric.
     */
    public static void downloadLyric(Context context, int songId, String singerName, String songName, int playTime,
            final String hashKey, final Callback callback) {
        final File file = lyricFile(context, hashKey);
        if (file.exists()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(file.getPath(), null);
                }
            });
            return;
        }
        new LyricProtocol(context).fetch(hashKey, songId, new ProtocolResponseHandler<Lyric>(Lyric.class) {
            @Override
            public void onSuccess(Lyric data, boolean hasPage) {
                try {
                    writeLyric(file, data.lyric);
                } catch (IOException e) {
                    file.delete();
                    callback.onFail(WRITE_FAILED);
                    return;
                }
                PrefUtil.putLong(OFFSET_KEY + hashKey, data.offset);
                callback.onSuccess(file.getPath(), null);
            }

            @Override
            public void onFail(int errorCode, String errorMsg, ProtocolError error) {
                callback.onFail(errorCode);
            }
        });
    }

    /** The cache file of the lyric of that hash. */
    public static File lyricFile(Context context, String hashKey) {
        return new File(context.getCacheDir(), "lyric/" + hashKey + ".krc");
    }

    /** Writes the lyric into the file. */
    public static void writeLyric(File file, String lyric) throws IOException {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(lyric.getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }

    /** The time offset of the lyric of that hash, in ms; 0 before it is fetched. */
    public static long getLyricOffset(String hash) {
        return PrefUtil.getLong(OFFSET_KEY + hash, 0);
    }

    private static class LyricProtocol extends BaseProtocol {
        LyricProtocol(Context context) {
            super(context);
        }

        void fetch(String hashKey, int songId, ProtocolResponseHandler<Lyric> handler) {
            ConfigKey key = ConfigKeyConstants.SONG_LYRIC;
            addParam("hashKey", hashKey);
            addParam("songId", songId);
            request(key, ConfigKeyHelper.getRequestUrl(key), handler);
        }
    }
}
