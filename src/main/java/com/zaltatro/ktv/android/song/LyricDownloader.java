package com.zaltatro.ktv.android.song;

import android.content.Context;

import com.zaltatro.dto.sing.song.songs.SongLyric;
import com.zaltatro.ktv.android.protocol.common.ProtocolError;
import com.zaltatro.ktv.android.protocol.song.SongLyricRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Fetches a song's lyric from the server (by the song's hash) into the app's lyric folder, where
 * LyricManager reads it, and keeps the lyric's time offset for the players.
 */
public class LyricDownloader {

    /** The lyric could not be written to its file. */
    public static final int ERROR_FILE = -2;

    public interface Callback {
        /** Both paths name the one file the lyric was written to. */
        void onSuccess(String lrcPath, String newLrcPath);

        void onFail(int errorCode);
    }

    private static final Map<String, Long> offsets = new HashMap<String, Long>();

    public static void downloadLyric(final Context context, int songId, String singerName, String songName, int playTime,
                                     final String hashKey, final Callback callback) {
        new SongLyricRequest(context).requestSongLyric(hashKey, new SongLyricRequest.SongLyricCallback() {
            @Override
            public void onSuccess(SongLyric result) {
                File file = new File(context.getFilesDir(), "ktv/lyric/" + hashKey + ".krc");
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    out.write(result.getLyric().getBytes("UTF-8"));
                } catch (IOException e) {
                    callback.onFail(ERROR_FILE);
                    return;
                }
                synchronized (offsets) {
                    offsets.put(hashKey, result.getOffset());
                }
                callback.onSuccess(file.getAbsolutePath(), file.getAbsolutePath());
            }

            @Override
            public void onFail(int errorCode, String errorMsg, ProtocolError error) {
                callback.onFail(errorCode);
            }
        });
    }

    /** The time offset (ms) of the lyric last fetched for the hash; 0 before that. */
    public static long getLyricOffset(String hash) {
        synchronized (offsets) {
            Long offset = offsets.get(hash);
            return offset == null ? 0 : offset;
        }
    }
}
