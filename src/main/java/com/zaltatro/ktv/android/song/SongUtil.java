package com.zaltatro.ktv.android.song;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.zaltatro.common.app.KGCommonApplication;

import java.io.File;

/**
 * Paths and lengths of the song files the app keeps.
 */
public class SongUtil {

    /** The file's absolute path; a relative one lies in the app's song folder. */
    public static String resolveSongPath(String path) {
        if (TextUtils.isEmpty(path) || new File(path).isAbsolute()) {
            return path;
        }
        return new File(KGCommonApplication.getContext().getFilesDir(), "ktv/song/" + path).getAbsolutePath();
    }

    /** The length of the audio file in ms; 0 when it can't be read. */
    public static long resolveSongTime(String audioPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(resolveSongPath(audioPath));
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
