package com.zaltatro.ktv.android.common.download;

import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.broadcast.IntentSender;
import com.zaltatro.common.filemanager.entity.DownloadState;
import com.zaltatro.common.filemanager.entity.FileHolder;
import com.zaltatro.common.utils.Logger;
import com.zaltatro.ktv.android.common.constant.ConfigKeyConstants;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.dao.LocalSongDao;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashSet;
import java.util.Set;

/**
 * Downloads song files (accompaniments, chorus vocals) by hash into the app's song folder
 * (ktv/song/&lt;hash&gt;.m4a), each on its own thread. Every state change is broadcast inside the
 * app as com.zaltatro.ktv.action.download with the KtvDownloadInfo in "downloadInfo". A song's
 * accompaniment, once on the device, is kept in the local song store's downloaded songs.
 */
public class KtvDownloader {

    private static final String TAG = "KtvDownloader";

    public static final String ACTION_DOWNLOAD = "com.zaltatro.ktv.action.download";

    private static KtvDownloader instance;

    private final Set<String> prepared = new HashSet<String>();

    /** A file to download: its hash and where it goes. */
    public static class DownloadFile {
        public final String hash;
        public final File file;
        /** The song whose accompaniment this is (downloadSong); null for other files. */
        SongInfo song;

        DownloadFile(String hash, File file) {
            this.hash = hash;
            this.file = file;
        }
    }

    public static synchronized KtvDownloader getInstance(Context context) {
        if (instance == null) {
            instance = new KtvDownloader();
        }
        return instance;
    }

    /** Downloads the song's best accompaniment. */
    public void downloadSong(SongInfo song, boolean replace) {
        prepareDownload(song.getBestHash());
        DownloadFile file = getDownloadFile(song.getBestHash());
        file.song = song;
        startDownload(file, null, replace, true);
    }

    public synchronized void prepareDownload(String hash) {
        prepared.add(hash);
    }

    /** The file of a prepared download; null for one not prepared. */
    public synchronized DownloadFile getDownloadFile(String hash) {
        return prepared.contains(hash) ? new DownloadFile(hash,
                new File(KGCommonApplication.getContext().getFilesDir(), "ktv/song/" + hash + ".m4a")) : null;
    }

    /**
     * Downloads the file unless it is there already (or replace is set); holder groups it with its
     * kind, broadcast tells the pages how it goes.
     */
    public static void startDownload(final DownloadFile file, final FileHolder holder, final boolean replace,
            final boolean broadcast) {
        new Thread("ktvDownload") {
            @Override
            public void run() {
                if (file.file.exists() && !replace) {
                    report(file, DownloadState.FINISHED, broadcast);
                    return;
                }
                report(file, DownloadState.DOWNLOADING, broadcast);
                Logger.debug(TAG, "download " + file.hash + (holder == null ? "" : " for " + holder.getName()));
                report(file, fetch(file) ? DownloadState.FINISHED : DownloadState.FAILED, broadcast);
            }
        }.start();
    }

    private static boolean fetch(DownloadFile file) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(
                    ConfigKeyHelper.getRequestUrl(ConfigKeyConstants.SONG_FILE)).openConnection();
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            try {
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(("hash=" + URLEncoder.encode(file.hash, "UTF-8")).getBytes("UTF-8"));
                } finally {
                    out.close();
                }
                InputStream in = connection.getInputStream();
                try {
                    byte[] buffer = new byte[64 * 1024];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        text.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                }
            } finally {
                connection.disconnect();
            }
            JsonObject answer = JsonParser.parseString(text.toString("UTF-8")).getAsJsonObject();
            if (answer.get("status").getAsInt() != 1) {
                Logger.error(TAG, file.hash + ": " + answer.get("error"));
                return false;
            }
            file.file.getParentFile().mkdirs();
            FileOutputStream save = new FileOutputStream(file.file);
            try {
                save.write(Base64.decode(answer.getAsJsonObject("data").get("data").getAsString(), Base64.DEFAULT));
            } finally {
                save.close();
            }
            return true;
        } catch (IOException | RuntimeException e) {
            Logger.error(TAG, file.hash + ": " + e);
            file.file.delete();
            return false;
        }
    }

    private static void report(DownloadFile file, int state, boolean broadcast) {
        if (state == DownloadState.FINISHED && file.song != null) {
            new LocalSongDao(KGCommonApplication.getContext()).saveDownloadedSong(file.song);
        }
        if (broadcast) {
            IntentSender.send(new Intent(ACTION_DOWNLOAD).putExtra("downloadInfo", new KtvDownloadInfo(file.hash, state)));
        }
    }
}
